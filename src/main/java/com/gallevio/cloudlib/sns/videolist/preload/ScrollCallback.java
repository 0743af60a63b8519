/*
 * Receives scroll state changes and bare scroll events from a ScrollHost.
 */
package com.gallevio.cloudlib.sns.videolist.preload;

public interface ScrollCallback {
    void onScrollStateChanged(int newState);

    void onScrolled();
}
