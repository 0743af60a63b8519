/*
 * Adapts a list of ShareItem entries for an Android adapter view and shows each one as a 36dp
 * square icon. The panel's moreTarget is appended as the last entry when the adapter is built.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alterel.common.utils.DimenUtils;

import java.util.List;

final class ShareAdapter extends BaseAdapter {

	final SharePanel panel;

	List<ShareItem> items;

	Context context;

	public ShareAdapter(SharePanel panel, Context context, List items) {
		this.panel = panel;
		this.items = items;
		// This adds to the caller's own list object, so that list grows by one each time an
		// adapter is built on it, and getCount includes the added entry.
		this.items.add(this.items.size(), panel.moreTarget);
		this.context = context;
	}

	@Override
	public final int getCount() {
		return (null == items) ? 0 : items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return (null == items) ? null : items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The icon resource id doubles as the item id, so two entries that share an icon also
		// share an id.
		return items.get(position).iconRes;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {

		ShareItem item = items.get(position);
		// A new row is a LinearLayout whose only child is the icon. A recycled row keeps that
		// child and only swaps its image.
		if (null == convertView) {
			LinearLayout box = new LinearLayout(context);
			convertView = box;
			ImageView image = new ImageView(context);
			image.setImageResource(item.iconRes);
			box.addView(image,
					new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 36.0F), DimenUtils.dp2px(context, 36.0F)));
		} else {
			View c = ((ViewGroup) convertView).getChildAt(0);
			if (c instanceof ImageView) {
				((ImageView) c).setImageResource(item.iconRes);
			}
		}

		return convertView;
	}
}
