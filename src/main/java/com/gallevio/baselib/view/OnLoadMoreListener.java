package com.gallevio.baselib.view;

/**
 * Told by EndlessRecyclerView when its list nears the end; returns whether a load was started.
 */
public interface OnLoadMoreListener {
    boolean onLoadMore();

    /** Whether the list may ask for more now. */
    default boolean isLoadMoreEnabled() {
        return true;
    }
}
