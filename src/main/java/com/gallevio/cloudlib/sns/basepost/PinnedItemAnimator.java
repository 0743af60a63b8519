package com.gallevio.cloudlib.sns.basepost;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/** The item animator of a PinnedListView2: tells its OnItemChangeListener when a row has changed. */
final class PinnedItemAnimator extends DefaultItemAnimator {
    private final PinnedListView2 list;

    PinnedItemAnimator(PinnedListView2 list) {
        this.list = list;
    }

    @Override
    public void onChangeFinished(RecyclerView.ViewHolder item, boolean oldItem) {
        super.onChangeFinished(item, oldItem);
        if (!oldItem && list.itemChangeListener != null) {
            list.itemChangeListener.onItemChanged(item);
        }
    }
}
