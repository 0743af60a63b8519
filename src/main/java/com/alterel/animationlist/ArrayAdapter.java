/*
 * Holds adapter items in a list and follows every edit with the matching RecyclerView notification
 * so rows can animate. The list given to the constructor becomes the backing store itself, and
 * getItems returns that same list, so edits made directly on it send no notification. swapItems
 * moves an item by removing it and then inserting it.
 */
package com.alterel.animationlist;

import com.alterel.animationlist.util.Insertable;
import com.alterel.animationlist.util.Swappable;
import com.alterel.animationlist.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ArrayAdapter<T> extends RecyclerView.Adapter implements Insertable<T>, Swappable {
    /**
     * When true, swapItems sends a full data-set refresh for its removal step instead of a
     * single-row removal.
     */
    protected boolean isSwipe;
    protected List<T> mItems;

    protected ArrayAdapter() {
        this(null);
    }

    protected ArrayAdapter(List<T> items) {
        this.isSwipe = false;
        if (items != null) {
            this.mItems = items;
        } else {
            this.mItems = new ArrayList();
        }
    }

    @Override // com.alterel.animationlist.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.mItems.size();
    }

    public int getCount() {
        return this.mItems.size();
    }

    @Override // com.alterel.animationlist.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts whenever earlier items are added or removed.
        return position;
    }

    public T getItem(int position) {
        return this.mItems.get(position);
    }

    public List<T> getItems() {
        return this.mItems;
    }

    public boolean add(T object) {
        boolean result = this.mItems.add(object);
        notifyItemInserted(this.mItems.size() - 1);
        return result;
    }

    @Override // com.alterel.animationlist.util.Insertable
    public void add(int position, T object) {
        this.mItems.add(position, object);
        notifyItemInserted(position);
    }

    public boolean addAll(Collection<? extends T> collection) {
        boolean result = this.mItems.addAll(collection);
        // Example: 3 items plus 2 added gives size 5, so the range starts at 5 − 2 = 3 with count
        // 2.
        notifyItemRangeInserted(this.mItems.size() - collection.size(), collection.size());
        return result;
    }

    public boolean contains(T object) {
        return this.mItems.contains(object);
    }

    public boolean remove(Object object) {
        // The index must be read before removal, because afterwards the object may no longer be
        // found.
        int position = this.mItems.indexOf(object);
        boolean result = this.mItems.remove(object);
        if (result) {
            notifyItemRemoved(position);
        }
        return result;
    }

    public T remove(int position) {
        T result = this.mItems.remove(position);
        notifyItemRemoved(position);
        return result;
    }

    @Override // com.alterel.animationlist.util.Swappable
    public void swapItems(int position, int newPosition) {
        if (position == newPosition) {
            notifyItemChanged(position);
            return;
        }
        // Example: moving 1 to 3 in [A,B,C,D,E] removes B, giving [A,C,D,E], then inserts at 3,
        // giving [A,C,D,B,E]; newPosition indexes the shortened list.
        T temp = this.mItems.remove(position);
        if (!this.isSwipe) {
            notifyItemRemoved(position);
        } else {
            notifyDataSetChanged();
        }
        this.mItems.add(newPosition, temp);
        notifyItemInserted(newPosition);
    }

    public void removeNoAnima(int position) {
        this.mItems.remove(position);
        notifyDataSetChanged();
    }
}
