/*
 * Wraps the caller's ListAdapter in an adapter that puts header cells ahead of the items. Each
 * header takes one full row of positions: the first holds the header view and the rest get
 * invisible filler views. Item positions are shifted past all header cells. addHeaderView wraps
 * the stored adapter again so a new header shows. The wrapper registers the grid's observers with
 * the inner adapter too, so that adapter's change notices reach the grid.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items; a header fills a whole row (its cell, then empty
 * cells to the row's end).
 */
public class HeaderFooterGridView extends GridView {
    /**
     * Kept in the order added; header i fills positions i*columns up to i*columns+columns-1.
     */
    private final List<View> headers = new ArrayList<>();
    /**
     * The caller's adapter, kept so addHeaderView can wrap it again; null until setAdapter is
     * called.
     */
    private ListAdapter items;

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Setting the adapter again makes the grid lay out its rows anew with the extra header
        // row. With no adapter yet, the header shows once one is set.
        if (items != null) {
            setAdapter(items);
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        items = adapter;
        // A null adapter is passed through, so headers alone are never shown without items.
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            private int headerCells() {
                // Example: 2 headers in 3 columns take 6 cells. Math.max keeps one cell per header
                // when getNumColumns is not positive.
                return headers.size() * Math.max(1, getNumColumns());
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                super.registerDataSetObserver(observer);
                // The same observer goes to the inner adapter, so a change in the items reaches
                // the grid directly.
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                super.unregisterDataSetObserver(observer);
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public int getCount() {
                // Example: 2 headers, 3 columns and 10 items give 16 positions.
                return headerCells() + adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                // Header cells have no item. Other positions map back by subtracting the header
                // cells, e.g. position 7 with 6 header cells is item 1.
                return position < headerCells() ? null : adapter.getItem(position - headerCells());
            }

            @Override
            public long getItemId(int position) {
                return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Header cells use IGNORE_ITEM_VIEW_TYPE, so the grid does not recycle their views
                // into item views.
                return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCells());
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position >= headerCells()) {
                    return adapter.getView(position - headerCells(), convertView, parent);
                }
                int columns = Math.max(1, getNumColumns());
                // Cells after the first in a header row get a new invisible filler view on each
                // call, which keeps the next header or item on a new row.
                if (position % columns != 0) {
                    View empty = new View(parent.getContext());
                    empty.setVisibility(INVISIBLE);
                    return empty;
                }
                // Example: with 3 columns, position 3 is the start of header 1's row.
                View header = headers.get(position / columns);
                // A view can have only one parent, so the header is taken out of any other
                // ViewGroup before it is returned.
                if (header.getParent() instanceof ViewGroup && header.getParent() != parent) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                return header;
            }
        });
    }
}
