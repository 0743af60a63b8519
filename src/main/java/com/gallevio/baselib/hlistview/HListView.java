/*
 * Lays out every adapter item at once in one horizontal LinearLayout inside the scroll view, with
 * no view recycling. setAdapter moves the data observer to the new adapter and rebuilds, and each
 * later data change rebuilds the whole row. Positions, counts and visibility are read from the
 * row's children, so they follow the last rebuild.
 */
package com.gallevio.baselib.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: one row of the adapter's views (all of them, rebuilt when its data changes),
 * scrolling sideways; a tap on an item tells the OnItemClickListener, scrolling the scroll listener.
 */
public class HListView extends AbsHListView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private OnItemClickListener listener;
    /**
     * Background resource id for items; 0 means none, and then selectorDrawable is used instead.
     */
    private int selector;
    private android.graphics.drawable.Drawable selectorDrawable;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The scroll view's only child; its wrap-content width lets it grow past the screen so it
        // can scroll.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The drawable drawn behind a pressed item. */
    public void setSelector(int resId) {
        // Only rebuild reads this, so it reaches the items at the next data change or setAdapter.
        selector = resId;
    }

    /** The drawable behind every item. */
    public void setSelector(android.graphics.drawable.Drawable drawable) {
        selector = 0;
        selectorDrawable = drawable;
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each item gets its own copy made from the constant state, not the one shared
            // instance.
            row.getChildAt(i).setBackground(drawable == null ? null : drawable.getConstantState().newDrawable());
        }
    }

    /** The gap between items, in pixels. */
    public void setDividerWidth(int width) {
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        android.graphics.drawable.GradientDrawable gap = new android.graphics.drawable.GradientDrawable();
        // A width-only drawable drawn between items, but not before the first or after the last,
        // leaves a gap of that many pixels.
        gap.setSize(width, 0);
        row.setDividerDrawable(gap);
    }

    /** The selector is drawn behind the items: this list has no separate selector layer. */
    public void setDrawSelectorOnTop(boolean onTop) {
    }

    /** The list has no header or footer views, so there are no dividers around them. */
    public void setHeaderDividersEnabled(boolean enabled) {
    }

    public void setFooterDividersEnabled(boolean enabled) {
    }

    @Override
    public int getCount() {
        return row.getChildCount();
    }

    /** The item views, in order. */
    public View getItemView(int position) {
        return row.getChildAt(position);
    }

    public void performItemClick(int position) {
        View view = row.getChildAt(position);
        if (view != null && listener != null) {
            // The adapter is non-null here whenever the row has children, because rebuild empties
            // the row for a null adapter.
            listener.onItemClick(this, view, position, adapter.getItemId(position));
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        int x = getScrollX();
        for (int i = 0; i < row.getChildCount(); i++) {
            // The first item whose right edge passes the scroll offset: with 100-pixel items and
            // scrollX 250, item 2 (right edge 300).
            if (row.getChildAt(i).getRight() > x) {
                return i;
            }
        }
        return 0;
    }

    /** The last item whose left edge is in sight; 0 for an empty list. */
    @Override
    public int getLastVisiblePosition() {
        int right = getScrollX() + getWidth();
        // Scans from the end and stops before index 0, which the fallback return covers: scrollX
        // 250 and width 300 give 550, so with 100-pixel items item 5 (left edge 500) is last.
        for (int i = row.getChildCount() - 1; i > 0; i--) {
            if (row.getChildAt(i).getLeft() < right) {
                return i;
            }
        }
        return 0;
    }

    public void smoothScrollToPosition(int position) {
        // Clamps the position: -3 goes to item 0, and 20 in a 10-item row to item 9; in an empty
        // row getChildAt(0) is null and nothing scrolls.
        View view = row.getChildAt(Math.max(0, Math.min(position, row.getChildCount() - 1)));
        if (view != null) {
            smoothScrollTo(view.getLeft(), 0);
        }
    }

    public void setSelection(int position) {
        View view = row.getChildAt(Math.max(0, Math.min(position, row.getChildCount() - 1)));
        if (view != null) {
            scrollTo(view.getLeft(), 0);
        }
    }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(i, null, row);
            // A resource selector never replaces a background the adapter's view already has,
            // while a drawable selector always does.
            if (selector != 0 && view.getBackground() == null) {
                view.setBackgroundResource(selector);
            } else if (selector == 0 && selectorDrawable != null) {
                view.setBackground(selectorDrawable.getConstantState().newDrawable());
            }
            view.setOnClickListener(v -> performItemClick(position));
            row.addView(view);
        }
    }
}
