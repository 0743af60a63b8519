package com.gallevio.imagelib.view;

import android.view.View;

/**
 * Callbacks a view raises toward its owner for actions, selection, long presses, toggles and
 * checks. Each passes the view that raised it.
 */
public interface ViewActionListener {

	/**
	 * Selection changed.
	 * 
	 * @param sender the sender
	 * @param index the index
	 * @param value the value
	 */
	public void onViewAction(View sender, long index, Object... value);
	
	/**
	 * Selected.
	 * 
	 * @param sender the sender
	 */
	public void onViewSelected(View sender);
	
	/**
	 * Long pressed.
	 * 
	 * @param sender the sender
	 */
	public void onViewLongPressed(View sender);

	/**
	 * Toggled.
	 * 
	 * @param sender the sender
	 * @param toggled the toggled
	 */
	public void onViewToggled(View sender, boolean toggled);

	/**
	 * Checked.
	 * 
	 * @param sender the sender
	 * @param checked the checked
	 */
	public void onViewChecked(View sender, boolean checked);
	
}
