package com.gallevio.imagelib.camera;

import android.view.View;

import com.gallevio.imagelib.view.PanelActionListener;

final class TextPanelChangeListener implements PanelActionListener
{
	final CameraPreivewFragment fragment;

	TextPanelChangeListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPanelClicked(View view)
	{
		// The panel shown keeps the current text, hidden clears editingText; either way the
		// background sticker panel's text page (built on first use) shows the hint that fits.
		fragment.editingText = fragment.textStickerView.getCurrentText();
		if (fragment.backgroundStickerPanel != null)
		{
			fragment.backgroundStickerPanel.updateHint();
		}
	}

	@Override
	public final void onPanelLongClicked(View view)
	{
		fragment.editingText = null;
		if (fragment.backgroundStickerPanel != null)
		{
			fragment.backgroundStickerPanel.updateHint();
		}
	}

	@Override
	public final void onIndexChanged(int index)
	{
		// Panel mode 5 survives an index change. Any other mode resets to 0 and re-enables the
		// controls.
		if (fragment.panelMode != 5)
		{
			fragment.panelMode = 0;
			fragment.setControlsEnabled(true);
		}
		fragment.refreshStickerState();
	}
}
