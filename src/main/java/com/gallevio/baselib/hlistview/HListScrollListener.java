package com.gallevio.baselib.hlistview;

/**
 * Told when a horizontal list scrolls: the state (0 idle, 1 moved by a touch) and, on every move,
 * the first visible item, how many are visible and how many there are.
 */
public interface HListScrollListener {
    void onScrollStateChanged(AbsHListView view, int scrollState);

    void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
