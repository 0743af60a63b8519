package com.gallevio.baselib.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views, then the inner adapter's items, then footer views. Each header and footer
 * has a view type of its own; the inner adapter's changes are passed on shifted by the header
 * count.
 */
public class WrapperAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private final T inner;
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            notifyItemRangeChanged(start + headers.size(), count);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            notifyItemRangeInserted(start + headers.size(), count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            notifyItemRangeRemoved(start + headers.size(), count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public WrapperAdapter(T adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(observer);
    }

    public T getInnerAdapter() {
        return inner;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void removeHeaderView(View view) {
        headers.remove(view);
    }

    public void addFooterView(View view) {
        footers.add(view);
    }

    public void removeFooterView(View view) {
        footers.remove(view);
    }

    public boolean containsFooterView(View view) {
        return footers.contains(view);
    }

    public void clearHeaders() {
        headers.clear();
    }

    public void clearFooters() {
        footers.clear();
    }

    /** Stops passing on the inner adapter's changes. */
    public void release() {
        inner.unregisterAdapterDataObserver(observer);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = inner.getItemCount();
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        if (position >= headers.size() + count) {
            return FOOTER_TYPE + position - headers.size() - count;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        int index = position - headers.size();
        return index >= 0 && index < inner.getItemCount() ? inner.getItemId(index) : RecyclerView.NO_ID;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            view = headers.get(viewType - HEADER_TYPE);
        } else if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
            view = footers.get(viewType - FOOTER_TYPE);
        }
        if (view == null) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - headers.size();
        if (index >= 0 && index < inner.getItemCount()) {
            inner.onBindViewHolder(holder, index);
        }
    }
}
