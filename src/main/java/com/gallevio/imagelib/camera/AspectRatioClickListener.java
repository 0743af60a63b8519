/*
 * Handles a pick in the preview aspect-ratio selector. It saves the picked position and stores the
 * selector's value in CameraSettings2. It then sets the fragment's previewRatioMode to 1, 2 or 3
 * and reports the matching event, and finally resizes the camera view and lays out the preview
 * again.
 */
package com.gallevio.imagelib.camera;

import android.text.TextUtils;
import android.view.View;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.imagelib.view.ItemClickListener;

final class AspectRatioClickListener implements ItemClickListener
{
	final CameraPreivewFragment fragment;

	AspectRatioClickListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(View view, int position)
	{
	
		// The default 1.3333334 (4/3) stays for "square" and for any unrecognised value. Only
		// "full" replaces it with 1.7777778 (16/9).
		float ratio = 1.3333334F;
		
		fragment.preferences.putInt("pref_camera_preview_key", position);
		
		new InfocEvent();
		InfocEvent.setRatioType((byte)position);
		
		String ratioName = fragment.ratioSelector.getValue();
		
		CameraSettings2.selectedName = ratioName;
		
		if (TextUtils.equals(ratioName, "full"))
		{
			fragment.previewRatioMode = 1;
			ratio = 1.7777778F;
			(new InfocEvent((byte)7, (short)0, (byte)1)).report();
		} else
		if (TextUtils.equals(ratioName, "square"))
		{
			fragment.previewRatioMode = 3;
			// Square mode keeps the 4/3 camera ratio and relies on the square mask to show a
			// square area.
			CameraPreivewFragment.updateSquareMask(fragment);
			(new InfocEvent((byte)7, (short)0, (byte)2)).report();
		} else
		{
			fragment.previewRatioMode = 2;
			(new InfocEvent((byte)7, (short)0, (byte)3)).report();
		}
		fragment.cameraView.setAspectRatio(ratio);
		fragment.updatePreviewLayout();
	}
}
