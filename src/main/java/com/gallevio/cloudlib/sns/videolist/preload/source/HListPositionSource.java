/*
 * Adapts a horizontal HListView to PositionSource, passing its visible positions through
 * unchanged.
 */
package com.gallevio.cloudlib.sns.videolist.preload.source;

import android.view.View;

import com.gallevio.baselib.hlistview.HListView;

/** The visible items of a horizontal list. */
public final class HListPositionSource implements PositionSource {
    private final HListView view;

    public HListPositionSource(HListView view) {
        this.view = view;
    }

    @Override
    public int getFirstVisiblePosition() {
        return view.getFirstVisiblePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return view.getLastVisiblePosition();
    }

    @Override
    public View getChildAt(int index) {
        // HListView looks views up by adapter position, so the index from the first visible item
        // is turned back into a position.
        return view.getItemView(view.getFirstVisiblePosition() + index);
    }

    @Override
    public View getListView() {
        return view;
    }
}
