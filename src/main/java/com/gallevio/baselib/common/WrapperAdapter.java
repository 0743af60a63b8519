/*
 * Puts the inner adapter between a list of header views and a list of footer views. Each adapter
 * position maps to one of the three parts by subtracting the header count and then the inner item
 * count. The observer forwards the inner adapter's change events shifted past the headers, while
 * header and footer edits notify a full data-set change. Header and footer rows get negative view
 * types that encode their list index, so onCreateViewHolder can find the view again. release
 * detaches the observer from the inner adapter.
 */
package com.gallevio.baselib.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views, then the inner adapter's items, then footer views. The inner adapter's
 * changes reach the list at its positions shifted by the header count.
 */
public class WrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Header and footer rows get view types below this, one per view; the inner types are kept. */
    private static final int HEADER_TYPE = -1000;
    /**
     * Header types run from -1000 down to -1999 and footer types from -2000 down to -2999, the
     * ranges onCreateViewHolder checks.
     */
    private static final int FOOTER_TYPE = -2000;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            // Example: with two headers, an inner change at 0 with count 3 reaches the list as
            // positions 2 to 4.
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
            // A move is passed on as a full change rather than as shifted positions.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public WrapperAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        // Registered here and kept until release, so the wrapper follows inner changes from
        // construction on.
        inner.registerAdapterDataObserver(observer);
    }

    @SuppressWarnings("unchecked")
    public T getInnerAdapter() {
        return (T) inner;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public boolean containsFooterView(View view) {
        return footers.contains(view);
    }

    public void clearHeaders() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void clearFooters() {
        footers.clear();
        notifyDataSetChanged();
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
        if (position < headers.size()) {
            // Example: header 0 gets -1000 and header 1 gets -1001.
            return HEADER_TYPE - position;
        }
        int index = position - headers.size();
        if (index < inner.getItemCount()) {
            return inner.getItemViewType(index);
        }
        // Example: with two headers and five inner items, position 8 is footer 1 and gets -2001.
        return FOOTER_TYPE - (index - inner.getItemCount());
    }

    @Override
    public long getItemId(int position) {
        int index = position - headers.size();
        // Headers and footers get no stable id.
        return index >= 0 && index < inner.getItemCount() ? inner.getItemId(index) : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= HEADER_TYPE && viewType > FOOTER_TYPE) {
            // The view type decodes back to the list index, so -1001 gives headers.get(1).
            return new FixedViewHolder(detach(headers.get(HEADER_TYPE - viewType)));
        }
        if (viewType <= FOOTER_TYPE && viewType > FOOTER_TYPE - 1000) {
            return new FixedViewHolder(detach(footers.get(FOOTER_TYPE - viewType)));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - headers.size();
        // Header and footer holders need no binding, since their views are shown as given.
        if (!(holder instanceof FixedViewHolder) && index >= 0 && index < inner.getItemCount()) {
            inner.onBindViewHolder(holder, index);
        }
    }

    /**
     * A view can have only one parent, so it is taken out of any current one before a new holder
     * wraps it.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static final class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View view) {
            super(view);
        }
    }
}
