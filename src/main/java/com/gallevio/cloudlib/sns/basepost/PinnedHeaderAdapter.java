package com.gallevio.cloudlib.sns.basepost;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The adapter of a PinnedListView2 (or the inner adapter of its WrapperAdapter): makes the header
 * copy of a row, hears taps on it, and is asked for more rows once the list is scrolled down.
 */
public interface PinnedHeaderAdapter {
    /** The view pinned for the row of holder, with layout params, or null for none. */
    View createHeaderView(RecyclerView.ViewHolder holder);

    void onHeaderClick(RecyclerView list, View header, int adapterPosition, long itemId);

    void onLoadMore();
}
