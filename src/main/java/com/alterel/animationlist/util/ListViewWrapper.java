package com.alterel.animationlist.util;

import android.view.View;
import android.view.ViewGroup;

import com.alterel.animationlist.widget.RecyclerView;

/**
 * What the swipe listeners need from the list they work on.
 */
public interface ListViewWrapper {
    ViewGroup getListView();

    RecyclerView.Adapter getAdapter();

    /**
     * The row view under the point (in the list's coordinates), or null.
     */
    View getViewUnder(int x, int y);

    RecyclerView.ViewHolder getViewHolderByView(View view);
}
