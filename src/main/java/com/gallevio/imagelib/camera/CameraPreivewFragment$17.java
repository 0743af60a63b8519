package com.gallevio.imagelib.camera;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.imagelib.camera.sticker.StickerPanelListener;

final class CameraPreivewFragment$17 implements StickerPanelListener
{
	final CameraPreivewFragment fragment;

	 CameraPreivewFragment$17(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onStickerSelected(String s)
	{
		fragment.setBottomBarVisibility(8);

		// Dismissing the red dot records the time and a shown flag in AppPreferences.
		if (fragment.stickerRedDot != null)
		{
			fragment.stickerRedDotPopup.dismiss();
			AppPreferences.getInstance().put("key_sticker_red_dot_show_time", Long.valueOf(System.currentTimeMillis()));
			AppPreferences.getInstance().putBoolean("key_has_show_sticker_red_dot", true);
			fragment.stickerRedDot.setVisibility(8);
		}
		
		if (fragment.stickerHintView != null)
		{
			fragment.stickerHintView.setVisibility(8);
			AppPreferences.getInstance().putBoolean("key_need_show_sticker_hint", false);
		}
		// While recording, the bottom bar is still hidden, but no sticker is applied and panelMode
		// is unchanged.
		if (!fragment.recording)
		{
			(new InfocEvent((byte)3, (short)0, (byte)1)).report();
			fragment.panelMode = 1;
			CameraPreivewFragment.openFaceStickerPanel(fragment, s);
		}
	}

	@Override
	public final void onStickerCleared()
	{
		fragment.tipView.setVisibility(8);
		fragment.panelMode = 0;
		fragment.onStickerPanelClosed();
	}
}
