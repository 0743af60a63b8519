/*
 * Gets the clicked view and the position stored at the row's last bind.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View view, int position);
}
