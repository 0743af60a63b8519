package com.gallevio.imagelib.camera;

import android.graphics.Bitmap;

import com.gallevio.imagelib.output.result.FrameSaveResult;

final class CameraPreivewFragment$23
	implements Runnable
{

	final CameraPreivewFragment fragment;
	final Bitmap bitmap;
	final long timestamp;

	 CameraPreivewFragment$23(CameraPreivewFragment cameraprevifragment, Bitmap bitmap1, long l)
	{
		fragment = cameraprevifragment;
		bitmap = bitmap1;
		timestamp = l;
	}

	@Override
	public final void run()
	{
		// Saves the frame, then returns the result through runOnUi. The result type is 1 for high
		// quality and 2 otherwise.
		boolean flag = CameraPreivewFragment.isHighQuality(fragment.getContext());
		String s = fragment.frameSaver.saveFrame(bitmap, flag);
		 CameraPreivewFragment.registerSavedFile(fragment, s);
		FrameSaveResult saveresult = new FrameSaveResult(s, flag ? 1 : 2);
		fragment.runOnUi(new CameraPreivewFragment$23$1(this, saveresult));
	}
}
