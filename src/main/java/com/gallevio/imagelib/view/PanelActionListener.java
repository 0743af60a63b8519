/*
 * Callback contract for a panel reporting index changes, clicks and long clicks on children.
 */
package com.gallevio.imagelib.view;

import android.view.View;

public interface PanelActionListener {

	public void onIndexChanged(int index);
	
	public void onPanelLongClicked(View child);
	
	public void onPanelClicked(View child);
}
