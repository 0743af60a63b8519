/*
 * Hides how a particular view takes scroll and global layout listeners, so that ViewPreloader
 * attaches and detaches them the same way for every view type.
 */
package com.gallevio.cloudlib.sns.videolist.preload;

import android.view.ViewTreeObserver;

public interface ScrollHost {
    void clearScrollListener();

    void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener);

    void setScrollListener(ScrollCallback callback);

    void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener);
}
