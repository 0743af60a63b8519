package com.gallevio.baselib.view;

/**
 * Told by EndlessRecyclerView when its list nears the end; returns whether a load was started.
 */
public interface OnLoadMoreListener {
    boolean onLoadMore();
}
