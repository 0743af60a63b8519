package com.gallevio.cloudlib.sns.basepost;

import android.support.v7.widget.RecyclerView;

/** Told by a PinnedListView2 when a row's change animation has finished. */
public interface OnItemChangeListener {
    void onItemChanged(RecyclerView.ViewHolder holder);
}
