package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.resources.VisibilityListener;

final class CameraPreivewFragment$11 implements VisibilityListener
{
	final CameraPreivewFragment fragment;

	CameraPreivewFragment$11(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onShown()
	{
		// While shown, the camera view is in state 3 with effects off. Hiding restores only state
		// 0, not the effects.
		fragment.cameraView.setState(3);
		fragment.cameraView.setEffectsEnabled(false, false);
	}

	@Override
	public final void onHidden()
	{
		fragment.cameraView.setState(0);
	}
}
