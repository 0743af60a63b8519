/*
 * Reacts to the face-sticker panel. Selecting a sticker hides the bottom bar, dismisses the
 * red-dot badge and the hint, and records that in AppPreferences. Unless video is recording, it
 * also sets panelMode 1 and opens the panel. Clearing hides the tip, sets panelMode back to 0 and
 * tells the fragment the panel closed.
 */
package com.gallevio.imagelib.camera;

import android.view.View;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.imagelib.camera.sticker.StickerPanelListener;

final class FaceStickerPanelListener implements StickerPanelListener
{
	final CameraPreivewFragment fragment;

	 FaceStickerPanelListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onStickerSelected(String tag)
	{
		fragment.setBottomBarVisibility(View.GONE);

		// The popup is dismissed only when the badge view exists. Its show time and shown flag are
		// saved along with hiding it.
		if (fragment.stickerRedDot != null)
		{
			fragment.stickerRedDotPopup.dismiss();
			AppPreferences.getInstance().put("key_sticker_red_dot_show_time", Long.valueOf(System.currentTimeMillis()));
			AppPreferences.getInstance().putBoolean("key_has_show_sticker_red_dot", true);
			fragment.stickerRedDot.setVisibility(View.GONE);
		}
		
		if (fragment.stickerHintView != null)
		{
			fragment.stickerHintView.setVisibility(View.GONE);
			AppPreferences.getInstance().putBoolean("key_need_show_sticker_hint", false);
		}
		// While recording, only the badge and hint are cleared, and the panel is not opened.
		if (!fragment.recording)
		{
			(new InfocEvent((byte)3, (short)0, (byte)1)).report();
			fragment.panelMode = 1;
			CameraPreivewFragment.openFaceStickerPanel(fragment, tag);
		}
	}

	@Override
	public final void onStickerCleared()
	{
		fragment.tipView.setVisibility(View.GONE);
		fragment.panelMode = 0;
		fragment.onStickerPanelClosed();
	}
}
