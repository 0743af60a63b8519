package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.filter.BeautyParamListener;

final class CameraPreivewFragment$16 implements BeautyParamListener
{
	final CameraPreivewFragment fragment;

	CameraPreivewFragment$16(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onSmoothingChanged(int i, boolean flag)
	{
		// The renderer always gets the new level and the live params follow it. savedFilterParams
		// change only when flag is false.
		fragment.faceRenderer.setSmoothLevel(i);
		if (fragment.stickerController.getFilterParams().blur != i)
		{
			 fragment.stickerController.getFilterParams().blur = i;
		}
		if (!flag)
		{
			 fragment.savedFilterParams.blur = i;
		}
	}

	@Override
	public final void onBigEyesChanged(int i, boolean flag)
	{
		// The integer level is divided by 100, so 45 becomes 0.45F.
		fragment.faceRenderer.setBigEyeLevel((float)i / 100F);
		if (fragment.stickerController.getFilterParams().bigEye != (float)i / 100F)
		{
			 fragment.stickerController.getFilterParams().bigEye = (float)i / 100F;
		}
		if (!flag)
		{
			 fragment.savedFilterParams.bigEye = (float)i / 100F;
		}
	}

	@Override
	public final void onThinFaceChanged(int i, boolean flag)
	{
		fragment.faceRenderer.setThinFaceLevel((float)i / 100F);
		if (fragment.stickerController.getFilterParams().thinFace != (float)i / 100F)
		{
			 fragment.stickerController.getFilterParams().thinFace = (float)i / 100F;
		}
		if (!flag)
		{
			 fragment.savedFilterParams.thinFace = (float)i / 100F;
		}
	}

	@Override
	public final void onLightenChanged(int i, boolean flag)
	{
		// Lighten reaches only the renderer. It is neither put in the params nor saved.
		fragment.faceRenderer.setLightenFaceLevel((float)i / 100F);
	}
}
