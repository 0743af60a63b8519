/*
 * Callbacks that FaceStickerManagerView fires when its slide-in or slide-out animation ends.
 */
package com.gallevio.imagelib.resources;

public interface VisibilityListener {
	public void onShown();
	public void onHidden();
}
