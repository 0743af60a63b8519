package com.gallevio.imagelib.camera;

import android.text.TextUtils;

import com.cm.infoc.report.event.InfocEvent;

import java.util.Locale;

final class CameraPreivewFragment$12 implements SelfTimerListener
{
	final CameraPreivewFragment fragment;

	CameraPreivewFragment$12(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onStart(long l)
	{
		// Controls stay disabled for the whole countdown. onCancel re-enables them; onFinished
		// does not.
		fragment.setControlsEnabled(false);
		updateTimer(true);
		fragment.tipView.setVisibility(8);
		fragment.shutterButton.setVisibility(0);
		if (fragment.countdownText != null)
		{
			// Shows whole seconds, truncated: 3500 ms shows 3.
			fragment.countdownText.setText(String.format(Locale.getDefault(), "%d", new Object[] {
				Long.valueOf(l / 1000L)
			}));
			fragment.countdownText.setVisibility(0);
			fragment.countdownText.bringToFront();
		}
	}

	@Override
	public final void onTick(long l)
	{
		// A tick under one second is skipped, so the text never reads 0. For example, 900 ms keeps
		// the previous digit.
		if (fragment.countdownText != null && l / 1000L > 0L)
		{
			fragment.countdownText.setText(String.format(Locale.getDefault(), "%d", new Object[] {
				Long.valueOf(l / 1000L)
			}));
			fragment.countdownText.clearAnimation();
			fragment.countdownText.startAnimation(fragment.countdownAnimation);
		}
	}

	@Override
	public final void onFinished()
	{
		if (fragment.countdownText != null)
		{
			fragment.countdownText.clearAnimation();
			fragment.countdownText.setVisibility(8);
		}
		updateTimer(false);
		// Smart mode calls requestPicture and hides the shutter. Video mode starts recording. Other
		// modes do nothing further.
		if ((CameraSettings2.isSmartMode()))
		{
			CameraPreivewFragment.requestPicture(fragment);
			fragment.shutterButton.setVisibility(8);
		} else
		if ((CameraSettings2.isVideoMode()))
		{
			fragment.startRecording();
			return;
		}
	}

	@Override
	public final void onCancel()
	{
		if (fragment.countdownText != null)
		{
			fragment.countdownText.clearAnimation();
			fragment.countdownText.setVisibility(8);
		}
		fragment.setControlsEnabled(true);
		updateTimer(false);
		fragment.resetTimer();
		(new InfocEvent((byte)24)).report();
	}

	/**
	 * Does nothing when there is no shutter button. Only smart mode also passes whether the stored
	 * preview key equals full.
	 */
	private void updateTimer(boolean flag)
	{
		if (fragment.shutterButton != null)
		{
			fragment.shutterButton.setTimerStartStatus(flag);
			if ((CameraSettings2.isSmartMode()))
			{
				String ss = fragment.preferences.getString("pref_camera_preview_key");
				boolean flag1;
				if (TextUtils.equals(ss, "full"))
				{
					flag1 = true;
				} else
				{
					flag1 = false;
				}
				fragment.shutterButton.updateTimerClose(flag, flag1);
				return;
			}
		}
	}
}
