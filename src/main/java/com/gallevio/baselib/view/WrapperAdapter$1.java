package com.gallevio.baselib.view;

import android.support.v7.widget.RecyclerView;

/**
 * Forwards each change of the observed adapter to WrapperAdapter with the same positions and
 * counts, so the two adapters' positions must match one to one.
 */
final class WrapperAdapter$1 extends RecyclerView.AdapterDataObserver {

    final WrapperAdapter adapter;

    WrapperAdapter$1(WrapperAdapter wrapperadapter) {
        super();
        this.adapter = wrapperadapter;
    }

    public final void onChanged() {
        super.onChanged();
        adapter.notifyDataSetChanged();
    }

    public final void onItemRangeInserted(int i, int j) {
        super.onItemRangeInserted(i, j);
        adapter.notifyItemRangeInserted(i, j);
    }

    public final void onItemRangeRemoved(int i, int j) {
        super.onItemRangeRemoved(i, j);
        adapter.notifyItemRangeRemoved(i, j);
    }

    public final void onItemRangeChanged(int i, int j) {
        super.onItemRangeChanged(i, j);
        adapter.notifyItemRangeChanged(i, j);
    }

    public final void onItemRangeMoved(int i, int j, int k) {
        super.onItemRangeMoved(i, j, k);
        if (k == 1) {
            adapter.notifyItemMoved(i, j);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
