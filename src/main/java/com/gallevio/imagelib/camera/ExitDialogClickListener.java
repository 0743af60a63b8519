/*
 * Dialog click handler that, whatever button was pressed, calls the fragment's exit listener with
 * false when one is set.
 */
package com.gallevio.imagelib.camera;

import android.content.DialogInterface;

final class ExitDialogClickListener
	implements android.content.DialogInterface.OnClickListener
{

	final CameraPreivewFragment fragment;

	 ExitDialogClickListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (fragment.exitListener != null)
		{
			fragment.exitListener.onExit(false);
		}
	}
}
