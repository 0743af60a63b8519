/*
 * Callback reporting a chosen menu item's id, row position and tag.
 */
package com.gallevio.baselib.view;

public interface OnMenuItemClickListener {
	/** 选中某个菜单项时的响应 */
    void onMenuItemSelected(int itemId, int position, int tag);
}
