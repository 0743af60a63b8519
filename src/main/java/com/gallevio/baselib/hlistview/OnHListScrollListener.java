package com.gallevio.baselib.hlistview;

/**
 * Told of a horizontal list's scrolling: its scroll state (0 idle, 1 scrolling by touch, 2 flung)
 * and each move, with the first visible item, the count of visible items and the item count.
 */
public interface OnHListScrollListener {
    void onScrollStateChanged(AbsHListView view, int scrollState);

    void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
