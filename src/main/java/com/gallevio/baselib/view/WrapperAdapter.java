/*
 * Wraps one RecyclerView adapter so a RecyclerView sees its items unchanged: every item count,
 * view type, id, view holder creation and binding call goes straight to the wrapped adapter with
 * the same position. The constructor hooks a ForwardingDataObserver onto the wrapped adapter. That
 * observer repeats each change notification on the wrapper, so views attached to the wrapper
 * update whenever the wrapped data changes.
 */
package com.gallevio.baselib.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter that shows another adapter's items one to one and forwards that adapter's
 * change notifications (through ForwardingDataObserver).
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    @SuppressWarnings("unchecked")
    public WrapperAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        // The cast lets the wrapper call the wrapped adapter's methods with the base ViewHolder
        // type. It holds because onBindViewHolder only receives holders that the same wrapped
        // adapter created in onCreateViewHolder.
        wrapped = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        // From here the wrapped adapter keeps a strong reference to this wrapper through the
        // observer. Notifications sent before this line are not forwarded.
        wrapped.registerAdapterDataObserver(new ForwardingDataObserver(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    /**
     * Forwards each change of the observed adapter to WrapperAdapter with the same positions and
     * counts, so the two adapters' positions must match one to one.
     */
    static final class ForwardingDataObserver extends RecyclerView.AdapterDataObserver {

        final WrapperAdapter adapter;

        ForwardingDataObserver(WrapperAdapter wrapperadapter) {
            super();
            this.adapter = wrapperadapter;
        }

        public final void onChanged() {
            super.onChanged();
            adapter.notifyDataSetChanged();
        }

        public final void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            adapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        public final void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            // RecyclerView.Adapter can report a move of only one item at a time. A single-item
            // move keeps its animation, and a move of several items falls back to a full refresh.
            if (itemCount == 1) {
                adapter.notifyItemMoved(fromPosition, toPosition);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
