/*
 * Adapts a RecyclerView with a LinearLayoutManager to PositionSource. The first and last positions
 * come from the layout manager's visible-item search, and row views are found by adapter position.
 */
package com.gallevio.cloudlib.sns.videolist.preload.source;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Visible rows of a RecyclerView laid out by a LinearLayoutManager. */
public final class LinearPositionSource implements PositionSource {
    private final LinearLayoutManager layoutManager;
    private final RecyclerView view;

    public LinearPositionSource(LinearLayoutManager layoutManager, RecyclerView view) {
        this.layoutManager = layoutManager;
        this.view = view;
    }

    @Override
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public View getChildAt(int index) {
        int first = getFirstVisiblePosition();
        // Index 0 is the first visible position. With none visible (-1) there is no row, so null
        // is returned without asking the layout manager.
        return first < 0 ? null : layoutManager.findViewByPosition(first + index);
    }

    @Override
    public View getListView() {
        return view;
    }
}
