package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.output.result.FrameSaveResult;

final class FrameSaveResultTask
	implements Runnable
{

	final FrameSaveTask owner;
	final FrameSaveResult result;

	 FrameSaveResultTask(FrameSaveTask owner, FrameSaveResult result)
	{
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run()
	{
		// MSG_FRAME_SAVED is sent before the saver receives the result and the original frame
		// timestamp.
		owner.fragment.handler.sendEmptyMessage(CameraPreivewFragment.MSG_FRAME_SAVED);
		owner.fragment.frameSaver.onFrameSaved(owner.timestamp, result);
	}
}
