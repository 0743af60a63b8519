package com.gallevio.cloudlib.sns.topic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.ListPreloader;

import java.util.Collections;
import java.util.List;

/**
 * The adapter of a topic list screen (TopicBaseFragment): it holds the screen's list (data), sizes
 * a cell to the screen width split in columns (itemWidth), and gives Glide's preloader the item
 * at a list position and its picture. Rows before the first item are headerCount.
 */
public abstract class BaseTopicAdapter<L, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ListPreloader.PreloadModelProvider<T>, ListPreloader.PreloadSizeProvider<T> {
    protected final List<T> emptyItems = Collections.emptyList();
    protected final Context context;
    protected final Fragment fragment;
    /** Hears a tap on an item's view; the view's tag is the item. */
    protected final View.OnClickListener itemClickListener;
    protected final int screenWidth;
    protected int itemWidth;
    protected int headerCount;
    public L data;

    public BaseTopicAdapter(Fragment fragment, View.OnClickListener listener, int columns) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.itemClickListener = listener;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.itemWidth = screenWidth / Math.max(1, columns);
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setData(L data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** The item's view carries the item as its tag and reports taps to the screen. */
    protected void bindItemView(View view, Object item) {
        view.setTag(item);
        view.setOnClickListener(itemClickListener);
    }

    /** A header row spans every column of a staggered grid. */
    protected void setupHeaderView(View view) {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        view.setLayoutParams(params);
    }
}
