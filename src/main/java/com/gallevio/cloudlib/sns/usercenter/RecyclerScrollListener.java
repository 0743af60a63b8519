package com.gallevio.cloudlib.sns.usercenter;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll callback carrying the RecyclerView and four int values.
 */
public interface RecyclerScrollListener {
    public abstract void onScrolled(RecyclerView recyclerview, int i, int j, int k, int l);
}
