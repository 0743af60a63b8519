/*
 * Saves a captured frame through frameSaver and registers the written path with the fragment. It
 * then hands a FrameSaveResult and the frame's timestamp to FrameSaveResultTask via runOnUi.
 */
package com.gallevio.imagelib.camera;

import android.graphics.Bitmap;

import com.gallevio.imagelib.output.result.FrameSaveResult;

final class FrameSaveTask
	implements Runnable
{

	final CameraPreivewFragment fragment;
	final Bitmap bitmap;
	final long timestamp;

	 FrameSaveTask(CameraPreivewFragment fragment, Bitmap bitmap, long timestamp)
	{
		this.fragment = fragment;
		this.bitmap = bitmap;
		this.timestamp = timestamp;
	}

	@Override
	public final void run()
	{
		boolean highQuality = CameraPreivewFragment.isHighQuality(fragment.getContext());
		String path = fragment.frameSaver.saveFrame(bitmap, highQuality);
		 CameraPreivewFragment.registerSavedFile(fragment, path);
		FrameSaveResult result = new FrameSaveResult(path, highQuality ? 1 : 2);
		// This is posted even when path is null, because only onFrameSaved, called from that task,
		// lowers the busy count that saveFrame raised.
		fragment.runOnUi(new FrameSaveResultTask(this, result));
	}
}
