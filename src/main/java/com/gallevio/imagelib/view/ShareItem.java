/*
 * Value holder tying a share entry's label and icon resource to its SharePanel.
 */
package com.gallevio.imagelib.view;

final class ShareItem {

	final SharePanel panel;

	String label;

	int iconRes;

	ShareItem(SharePanel panel, String label, int iconRes) {
		this.panel = panel;
		this.label = label;
		this.iconRes = iconRes;
	}

}
