/*
 * Ties the camera view's state to the sticker manager's visibility. When shown, it sets state 3
 * and disables both effects; when hidden, it only sets state 0.
 */
package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.VisibilityListener;

final class StickerManagerVisibilityListener implements VisibilityListener
{
	final CameraPreivewFragment fragment;

	StickerManagerVisibilityListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onShown()
	{
		fragment.cameraView.setState(3);
		fragment.cameraView.setEffectsEnabled(false, false);
	}

	@Override
	public final void onHidden()
	{
		fragment.cameraView.setState(0);
	}
}
