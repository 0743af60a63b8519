package com.gallevio.baselib.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling view whose items come from an Adapter.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {
    protected AdapterView(Context context) {
        super(context);
    }

    protected AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /** The adapter's item, or null out of range. */
    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }
}
