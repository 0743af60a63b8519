package com.gallevio.baselib.common;

import android.util.SparseArray;
import android.view.View;

/** A list row of a given view type that finds its child views by id once and keeps them. */
public class ViewHolder extends BaseViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
