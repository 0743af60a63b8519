package com.gallevio.imagelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * An image button that steps through a list of values on each click, showing each value's icon;
 * the item click listener is told the new index.
 */
public class MultiToggleImageButton extends ImageButton implements View.OnClickListener {

    private String[] values = new String[0];
    private int[] icons = new int[0];
    private int index;
    private ItemClickListener listener;

    public MultiToggleImageButton(Context context) {
        this(context, null);
    }

    public MultiToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    /** The values and their icons (same length), starting at index. */
    public void setValues(String[] values, int[] icons, int index) {
        this.values = values;
        this.icons = icons;
        setIndex(index);
    }

    public void setIndex(int index) {
        if (values.length == 0)
            return;
        this.index = (index < 0 || index >= values.length) ? 0 : index;
        if (this.index < icons.length)
            setImageResource(icons[this.index]);
    }

    public int getIndex() {
        return index;
    }

    /** The current value, null when none are set. */
    public String getValue() {
        return values.length == 0 ? null : values[index];
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (values.length == 0)
            return;
        setIndex((index + 1) % values.length);
        if (listener != null)
            listener.onItemClick(this, index);
    }
}
