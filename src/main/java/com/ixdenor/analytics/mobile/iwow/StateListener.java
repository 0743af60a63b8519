/*
 * Callback interface with one method that receives a PlaybackState.
 */
package com.ixdenor.analytics.mobile.iwow;

interface StateListener {
    void onStateChange(PlaybackState state);
}
