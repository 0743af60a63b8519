package com.gallevio.imagelib.camera;

final class SurfaceLayoutListener implements ProgressListener
{
	final CameraPreivewFragment fragment;

	SurfaceLayoutListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onProgress(float aspectRatio)
	{
		// Each progress update re-arms the one-time capture-end message before updateSquareMask runs.
		fragment.captureEndNotified = false;
		CameraPreivewFragment.updateSquareMask(fragment);
	}
}
