package com.gallevio.baselib.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that shows header views (addHeader), then another adapter's items, and
 * forwards that adapter's change notifications (through WrapperAdapter$1).
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of the header views: HEADER_TYPE + the header's index. */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
    private final List<View> headers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public WrapperAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        wrapped = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        wrapped.registerAdapterDataObserver(new WrapperAdapter$1(this));
    }

    /** A view shown above the wrapped adapter's items, after the headers added before. */
    public void addHeader(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            return new RecyclerView.ViewHolder(headers.get(viewType - HEADER_TYPE)) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headers.size()) {
            wrapped.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        return wrapped.getItemViewType(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        return position < headers.size() ? RecyclerView.NO_ID : wrapped.getItemId(position - headers.size());
    }
}
