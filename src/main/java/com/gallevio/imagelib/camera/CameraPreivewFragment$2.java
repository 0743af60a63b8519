package com.gallevio.imagelib.camera;

import android.content.DialogInterface;

final class CameraPreivewFragment$2
	implements android.content.DialogInterface.OnClickListener
{

	final CameraPreivewFragment fragment;

	 CameraPreivewFragment$2(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// The button exits through exitListener with false. With no listener the click does
		// nothing.
		if (fragment.exitListener != null)
		{
			fragment.exitListener.onExit(false);
		}
	}
}
