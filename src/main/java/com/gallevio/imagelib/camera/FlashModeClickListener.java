/*
 * Applies a flash-mode pick. It saves the position, parses the selector's value into a FlashMode
 * and stores it on the fragment and in CameraSettings2.autoModeType. It then sets the mode on the
 * camera view and reports an event coded by mode.
 */
package com.gallevio.imagelib.camera;

import android.view.View;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.imagelib.common.EnumParser;
import com.gallevio.imagelib.common.FlashMode;
import com.gallevio.imagelib.view.ItemClickListener;

final class FlashModeClickListener implements ItemClickListener
{
	final CameraPreivewFragment fragment;

	FlashModeClickListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(View view, int position)
	{
		int reportCode = 3;
		fragment.preferences.putInt("pref_camera_flashmode_key", position);
		fragment.flashMode = EnumParser.parseFlashMode(fragment.flashModeSelector.getValue());
		CameraSettings2.autoModeType = fragment.flashMode;
		fragment.cameraView.setFlashMode(fragment.flashMode);
		// Report codes are AUTO 1, ON 3 and any other mode 2.
		if (fragment.flashMode == FlashMode.AUTO)
		{
			reportCode = 1;
		} else
		{
			if (fragment.flashMode == FlashMode.ON)
			{
				reportCode = 3;
			} else
			{
				reportCode = 2;
			}
		}
		(new InfocEvent((byte)8, (short)0, (byte)reportCode)).report();
	}
}
