package com.gallevio.baselib.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row that remembers the view type it was created for, so binding can tell row kinds apart.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final int viewType;

    public BaseViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }
}
