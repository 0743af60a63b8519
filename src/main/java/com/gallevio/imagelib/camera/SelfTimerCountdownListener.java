/*
 * Drives the self-timer UI. onStart disables controls, marks the shutter as timing and shows the
 * whole seconds left. onTick updates and restarts the count animation while at least one full
 * second remains. onFinished hides the count and then takes a picture in smart mode or starts
 * recording in video mode. onCancel hides the count, re-enables controls, resets the timer and
 * reports an event.
 */
package com.gallevio.imagelib.camera;

import android.text.TextUtils;
import android.view.View;

import com.cm.infoc.report.event.InfocEvent;

import java.util.Locale;

final class SelfTimerCountdownListener implements SelfTimerListener
{
	final CameraPreivewFragment fragment;

	SelfTimerCountdownListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onStart(long totalMillis)
	{
		fragment.setControlsEnabled(false);
		updateTimer(true);
		fragment.tipView.setVisibility(View.GONE);
		fragment.shutterButton.setVisibility(View.VISIBLE);
		if (fragment.countdownText != null)
		{
			fragment.countdownText.setText(String.format(Locale.getDefault(), "%d", new Object[] {
				Long.valueOf(totalMillis / 1000L)
			}));
			fragment.countdownText.setVisibility(View.VISIBLE);
			fragment.countdownText.bringToFront();
		}
	}

	@Override
	public final void onTick(long millisRemaining)
	{
		// Integer division drops the remainder, so 2999 ms shows 2. Below 1000 ms nothing changes,
		// and the last number stays on screen.
		if (fragment.countdownText != null && millisRemaining / 1000L > 0L)
		{
			fragment.countdownText.setText(String.format(Locale.getDefault(), "%d", new Object[] {
				Long.valueOf(millisRemaining / 1000L)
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
			fragment.countdownText.setVisibility(View.GONE);
		}
		updateTimer(false);
		// Smart mode calls requestPicture and hides the shutter. Video mode starts recording. Other
		// modes do nothing further.
		if ((CameraSettings2.isSmartMode()))
		{
			CameraPreivewFragment.requestPicture(fragment);
			fragment.shutterButton.setVisibility(View.GONE);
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
			fragment.countdownText.setVisibility(View.GONE);
		}
		fragment.setControlsEnabled(true);
		updateTimer(false);
		fragment.resetTimer();
		(new InfocEvent((byte)24)).report();
	}

	/**
	 * Tells the shutter whether the timer runs. In smart mode it also passes whether the saved
	 * preview ratio preference equals "full".
	 */
	private void updateTimer(boolean started)
	{
		if (fragment.shutterButton != null)
		{
			fragment.shutterButton.setTimerStartStatus(started);
			if ((CameraSettings2.isSmartMode()))
			{
				String ratio = fragment.preferences.getString("pref_camera_preview_key");
				boolean fullScreen;
				if (TextUtils.equals(ratio, "full"))
				{
					fullScreen = true;
				} else
				{
					fullScreen = false;
				}
				fragment.shutterButton.updateTimerClose(started, fullScreen);
				return;
			}
		}
	}
}
