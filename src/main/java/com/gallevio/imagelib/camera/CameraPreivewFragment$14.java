package com.gallevio.imagelib.camera;

final class CameraPreivewFragment$14 implements ProgressListener
{
	final CameraPreivewFragment fragment;

	CameraPreivewFragment$14(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onProgress(float f)
	{
		// Each progress update re-arms the one-time capture-end message before updateSquareMask runs.
		fragment.captureEndNotified = false;
		CameraPreivewFragment.updateSquareMask(fragment);
	}
}
