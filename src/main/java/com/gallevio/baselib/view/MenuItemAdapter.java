/*
 * Adapts a list of MenuItem objects to popup rows, inflating a themed row layout and colouring
 * each title from the item or from the theme. Row ids come from each MenuItem rather than from its
 * position.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallevio.baselib.R;

import java.util.ArrayList;

public final class MenuItemAdapter extends ArrayAdapter<MenuItem> {
    /** 颜色主题 */
    private int theme;
    private Context context;
    
    /**
     * Theme is only set by the three-argument constructor. This one leaves the theme
     * at 0 and sets the context.
     */
    public MenuItemAdapter(Context context, ArrayList<MenuItem> items) {
        // popup_white_items is only ArrayAdapter's default resource; getView below inflates its
        // own layouts instead.
        super(context, R.layout.popup_white_items, items);
        this.context = context;
    }
    
	public MenuItemAdapter(Context context, ArrayList<MenuItem> items, int themes) {
		this(context, items);
		theme = themes;
		this.context = context;
	}

	@Override
	public final long getItemId(int position) {
		// Returns the item's own id, or -1 when the slot holds null.
		MenuItem menuItem = getItem(position);
		return menuItem != null ? menuItem.getId() : -1;
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Theme 0 inflates the black-item layout and theme 1 the white one; any other theme leaves
        // convertView null, so nothing is bound and null is returned.
        if (convertView == null) {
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

        MenuItem item = getItem(position);
        if (convertView != null && item != null) {
            TextView tv = (TextView) convertView.findViewById(R.id.popup_item);

            // An item colour of -1 means use the theme colour; if the theme is neither 0 nor 1 the
            // value stays -1, which as an ARGB int is opaque white.
            int textColor = -1;
            if (item.getTextColor() != -1) {
                textColor = item.getTextColor();
            } else {
                switch (theme) {
                    case 0:
                        textColor = convertView.getContext().getResources().getColor(R.color.black);
                        break;
                    case 1:
                        textColor = convertView.getContext().getResources().getColor(R.color.white);
                        break;
                    default:
                        break;
                }
            }
            tv.setTextColor(textColor);
            tv.setText(item.getTitle());
        }

        return convertView;
    }
}
