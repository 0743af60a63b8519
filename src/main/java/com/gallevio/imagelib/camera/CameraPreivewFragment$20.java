package com.gallevio.imagelib.camera;

import android.text.TextUtils;

import com.gallevio.imagelib.common.LazyValue;
import com.gallevio.imagelib.resources.facesticker.FaceStickerManager;
import com.gallevio.imagelib.resources.facesticker.FaceStickerPanel;

final class CameraPreivewFragment$20 extends LazyValue
{
	final CameraPreivewFragment fragment;

	 CameraPreivewFragment$20(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final Object create()
	{
		// Built on first use of the lazy value. The listener is attached before initView.
		FaceStickerPanel facestickerpanel = new FaceStickerPanel(fragment.getContext(), FaceStickerManager.getInstance());
		facestickerpanel.setListener(new CameraPreivewFragment$20$1(this));
		facestickerpanel.initView();
		fragment.handler.post(new CameraPreivewFragment$20$2(this));
		String s = fragment.preferences.getString("pref_camera_preview_key");
		// Only full, standard and square are forwarded as background mode. Any other or missing
		// value is not set.
		if (TextUtils.equals(s, "full") || TextUtils.equals(s, "standard") || TextUtils.equals(s, "square"))
		{
			facestickerpanel.setBackgroundMode(s);
		}
		return facestickerpanel;
	}
}
