/*
 * Each beauty slider of the camera fragment goes to its face renderer, and its level is copied
 * into the sticker manager's live filter params. It also goes into the fragment's
 * savedFilterParams when the change did not come from the user. Lightening reaches only the
 * renderer.
 */
package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.filter.BeautyParamListener;

final class BeautyLevelListener implements BeautyParamListener
{
	final CameraPreivewFragment fragment;

	BeautyLevelListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onSmoothingChanged(int progress, boolean fromUser)
	{
		// The renderer always gets the new level and the live params follow it. savedFilterParams
		// change only when fromUser is false.
		fragment.faceRenderer.setSmoothLevel(progress);
		if (fragment.stickerController.getFilterParams().blur != progress)
		{
			 fragment.stickerController.getFilterParams().blur = progress;
		}
		if (!fromUser)
		{
			 fragment.savedFilterParams.blur = progress;
		}
	}

	@Override
	public final void onBigEyesChanged(int progress, boolean fromUser)
	{
		// The eye, thin-face and lighten levels go as a fraction of 100: progress 50 becomes 0.5.
		// Smoothing keeps its raw progress.
		fragment.faceRenderer.setBigEyeLevel(progress / 100F);
		if (fragment.stickerController.getFilterParams().bigEye != progress / 100F)
		{
			 fragment.stickerController.getFilterParams().bigEye = progress / 100F;
		}
		if (!fromUser)
		{
			 fragment.savedFilterParams.bigEye = progress / 100F;
		}
	}

	@Override
	public final void onThinFaceChanged(int progress, boolean fromUser)
	{
		fragment.faceRenderer.setThinFaceLevel(progress / 100F);
		if (fragment.stickerController.getFilterParams().thinFace != progress / 100F)
		{
			 fragment.stickerController.getFilterParams().thinFace = progress / 100F;
		}
		if (!fromUser)
		{
			 fragment.savedFilterParams.thinFace = progress / 100F;
		}
	}

	@Override
	public final void onLightenChanged(int progress, boolean fromUser)
	{
		// Unlike the other levels, lightening is not written to the live or saved params.
		fragment.faceRenderer.setLightenFaceLevel(progress / 100F);
	}
}
