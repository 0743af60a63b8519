package com.gallevio.imagelib.camera;

import com.gallevio.imagelib.output.result.FrameSaveResult;

final class CameraPreivewFragment$23$1
	implements Runnable
{

	final CameraPreivewFragment$23 owner;
	final FrameSaveResult result;

	 CameraPreivewFragment$23$1(CameraPreivewFragment$23 cameraprevifragment$23, FrameSaveResult saveresult)
	{
		owner = cameraprevifragment$23;
		result = saveresult;
	}

	@Override
	public final void run()
	{
		// Message 21 is sent before the saver receives the result and the original frame
		// timestamp.
		owner.fragment.handler.sendEmptyMessage(21);
		owner.fragment.frameSaver.onFrameSaved(owner.timestamp, result);
	}
}
