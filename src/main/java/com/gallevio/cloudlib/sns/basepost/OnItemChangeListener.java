package com.gallevio.cloudlib.sns.basepost;

import android.support.v7.widget.RecyclerView;

/** Told when a row comes onto a post list. */
public interface OnItemChangeListener {
    void onItemChanged(RecyclerView.ViewHolder holder);
}
