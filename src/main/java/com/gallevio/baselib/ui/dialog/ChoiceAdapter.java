/*
 * Backs the single-choice list in ChoiceDialog. Each row is a TextView from one of two layouts,
 * chosen by style, and shows its item with a radio-on drawable at the selected index and radio-off
 * elsewhere. ChoiceDialog passes the initial selection and later moves it through
 * setSelectedIndex, which refreshes the list. Optional per-row text sizes override the size set by
 * the layout.
 */
package com.gallevio.baselib.ui.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevio.baselib.R;

public final class ChoiceAdapter extends BaseAdapter {
	final ChoiceDialog dialog;
	private CharSequence[] items;
	private Context context;
	private LayoutInflater inflater;
	private int selectedIndex;
	/**
	 * 0 selects dialog_choice_item and 1 selects dialog_choice_item_type_1; ChoiceDialog passes 1
	 * when there is no title.
	 */
	private int style = 0;

	/**
	 * Sizes by row position, in scaled pixels as setTextSize(float) reads them; a missing entry or
	 * 0 keeps the layout's size.
	 */
	private int[] textSizes;
	
	public ChoiceAdapter(ChoiceDialog dialog, Context context, CharSequence[] items,
			int selectedIndex, int style) {
		this.dialog = dialog;
		this.context = context;
		this.items = items;
		this.style = style;
		this.selectedIndex = selectedIndex;
		inflater = LayoutInflater.from(this.context);
	}
	
	public final void setSelectedIndex(int selected) {
		selectedIndex = selected;
		// notifyDataSetChanged redraws the rows so the radio drawable moves to the new index.
		notifyDataSetChanged();
	}
	
	public final void setTextSizes(int[] sizes) {
		textSizes = sizes;
	}
	
	@Override
	public final int getCount() {
		return this.items.length;
	}

	@Override
	public final Object getItem(int position) {
		// Positions at or past the end give null instead of an array exception.
		if (position >= getCount()) {
			return null;
		}
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChoiceViewHolder viewHolder;

		// Recycled rows reuse the holder kept in their tag, so only new rows are inflated and
		// searched for their text view.
		if (null == convertView) {
			switch(style) {
			case 0:
				convertView = inflater.inflate(R.layout.dialog_choice_item,
						null);
				break;
				
			case 1:
				convertView = inflater.inflate(R.layout.dialog_choice_item_type_1, null);
				break;
			}
			
			viewHolder = new ChoiceViewHolder(this); 
			viewHolder.textView = ((TextView) convertView
					.findViewById(R.id.dialog_choice_text));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChoiceViewHolder) convertView.getTag();
		}

		if (position == selectedIndex) {
			viewHolder.textView
					.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
							R.drawable.dialog_radio_on), null, null, null);
		} else {
			viewHolder.textView
					.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
							R.drawable.dialog_radio_off), null, null, null);
		}

		if (position != -1 && position < items.length && items[position] != null) {
			viewHolder.textView.setText(items[position]);
		}

		int textSize = 0;
		// Example: sizes {18, 0} give row 0 a size of 18, while row 1 and every row past the array
		// keep the layout size.
		if (textSizes != null && position >= 0 && position < textSizes.length) {
			textSize = textSizes[position];
		}
		if (textSize != 0) {
			viewHolder.textView.setTextSize(textSize);
		}
		
		return convertView;
	}
}
