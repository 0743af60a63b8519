package com.alterel.animationlist.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list the animation list package works on. It is the support library's RecyclerView, so
 * RecyclerView.Adapter and RecyclerView.ViewHolder here are the support library's own.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
