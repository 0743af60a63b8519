package com.gallevio.imagelib.camera;

import android.view.View;

import com.gallevio.imagelib.view.PanelActionListener;

final class CameraPreivewFragment$10 implements PanelActionListener
{
	final CameraPreivewFragment fragment;

	CameraPreivewFragment$10(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onPanelClicked(View view)
	{
		// A click passes the current text to the editor. A long click clears editingText before
		// the editor is shown.
		fragment.editingText = fragment.textStickerView.getCurrentText();
		if (fragment.textEditor != null)
		{
			fragment.textEditor.show();
		}
	}

	@Override
	public final void onPanelLongClicked(View view)
	{
		fragment.editingText = null;
		if (fragment.textEditor != null)
		{
			fragment.textEditor.show();
		}
	}

	@Override
	public final void onIndexChanged(int i)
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
