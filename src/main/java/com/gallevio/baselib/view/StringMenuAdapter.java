/*
 * Holds a growing list of strings for popup rows and binds each one to a themed row layout. Items
 * are appended with addItem and never removed, and each row id is simply its position.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevio.baselib.R;

import java.util.ArrayList;
import java.util.List;

public final class StringMenuAdapter extends BaseAdapter {
    /**
     * 0 means keep the layout's own text colour, so the colour value 0 itself can never be
     * applied.
     */
    private int textColor = 0;

    private List<String> items;
    /** 颜色主题 */
    private int theme;
    private Context context;

    public StringMenuAdapter(Context context, int theme) {
        this.context = context;
        items = new ArrayList<String>();
        this.theme = theme;
    }

    public final void setTextColor(int color) {
        textColor = color;
    }

    public final void addItem(String item) {
        items.add(item);
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to count - 1.
        return items != null ? items.get(position) : null;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Theme 0 inflates the black-item layout and theme 1 the white one; any other theme
            // leaves convertView null, so getView returns null.
            switch (theme) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.popup_black_items, parent, false);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.popup_white_items, parent, false);
                    break;
                default:
                    break;
            }
        }

        final String item = items.get(position);

        // A null string leaves the row unbound, so a recycled row keeps its previous text.
        if (convertView != null && item != null) {
            TextView tv = (TextView) convertView.findViewById(R.id.popup_item);

            if (textColor != 0) {
                tv.setTextColor(textColor);
            }

            tv.setText(item);
        }

        return convertView;

    }

}
