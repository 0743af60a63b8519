package com.gallevio.cloudlib.sns.videolist.preload.helper;

/**
 * Told by ViewPreloader when the list settles or changes (preload), when it scrolls (onScroll,
 * with RecyclerView's scroll state) and when it is paused (stop).
 */
public interface PreloadListener {
    void preload();

    void onScroll(int scrollState);

    void stop();
}
