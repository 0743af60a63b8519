/*
 * Builds the face sticker panel once, on the first get() of this LazyValue: the panel uses the
 * shared FaceStickerManager, reports choices through FaceStickerCallback, and takes its background
 * from the stored preview ratio.
 */
package com.gallevio.imagelib.camera;

import android.text.TextUtils;

import com.gallevio.imagelib.common.LazyValue;
import com.gallevio.imagelib.resources.facesticker.FaceStickerManager;
import com.gallevio.imagelib.resources.facesticker.FaceStickerPanel;

final class FaceStickerPanelValue extends LazyValue
{
	final CameraPreivewFragment fragment;

	 FaceStickerPanelValue(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final Object create()
	{
		FaceStickerPanel panel = new FaceStickerPanel(fragment.getContext(), FaceStickerManager.getInstance());
		panel.setListener(new FaceStickerCallback(this));
		panel.initView();
		fragment.handler.post(new StickerPanelReadyTask(this));
		String ratio = fragment.preferences.getString("pref_camera_preview_key");
		// getString gives null when the ratio is unset, so then, as for any other value, the panel
		// keeps its default background.
		if (TextUtils.equals(ratio, "full") || TextUtils.equals(ratio, "standard") || TextUtils.equals(ratio, "square"))
		{
			panel.setBackgroundMode(ratio);
		}
		return panel;
	}
}
