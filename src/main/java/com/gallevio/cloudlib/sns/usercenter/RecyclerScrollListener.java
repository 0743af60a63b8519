package com.gallevio.cloudlib.sns.usercenter;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll callback carrying the RecyclerView, its scroll step (dx, dy), its vertical scroll offset
 * (scrollY) and one more int value.
 */
public interface RecyclerScrollListener {
    public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy, int scrollY, int extra);
}
