package com.gallevio.imagelib.camera;

import android.graphics.Bitmap;
import android.os.Message;

import com.gallevio.imagelib.resources.facesticker.FaceOrganRegion;

final class CameraCaptureCallback implements CaptureCallback
{
	final CameraPreivewFragment fragment;

	CameraCaptureCallback(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onCaptureStart()
	{
		// All three busy flags are set before MSG_CAPTURE_START is posted, so the handler sees them.
		fragment.capturing = true;
		fragment.saving = true;
		fragment.processing = true;
		Message message = new Message();
		message.what = CameraPreivewFragment.MSG_CAPTURE_START;
		fragment.handler.sendMessage(message);
		fragment.faceRenderer.applySticker(CameraSettings2.selectedIndex, "", fragment.filterListView);
	}

	@Override
	public final void onError(Throwable throwable)
	{
		Message message = new Message();
		message.what = CameraPreivewFragment.MSG_CAPTURE_ERROR;
		message.obj = throwable;
		fragment.handler.sendMessage(message);
	}

	@Override
	public final void onCaptured(Bitmap bitmap)
	{
		Message message = new Message();
		message.obj = bitmap;
		message.what = CameraPreivewFragment.MSG_CAPTURED;
		fragment.handler.sendMessage(message);
	}

	@Override
	public final void onCaptureEnd()
	{
		// captureEndNotified lets MSG_CAPTURE_END go out once. The progress listener clears it again.
		if (!fragment.captureEndNotified)
		{
			Message message = new Message();
			message.what = CameraPreivewFragment.MSG_CAPTURE_END;
			fragment.handler.sendMessage(message);
			fragment.captureEndNotified = true;
		}
	}

	@Override
	public final void onProcessed(Bitmap bitmap)
	{
		FaceOrganRegion text = null;

		// The crop and text overlay apply only when text exists. Otherwise text stays null for
		// saveCapture.
		if (fragment.textStickerView != null && fragment.textStickerView.hasText())
		{
			if (fragment.shouldCropForText())
			{
				bitmap = CameraPreivewFragment.drawTextOnFrame(fragment, fragment.previewRatioMode == 1, bitmap);
			}
            text = fragment.textStickerView.getText();
		}

		// A failed save re-enables the capture button.
		if (!fragment.stickerController.addFavorite(bitmap, text))
		{
			fragment.captureButton.setEnabled(true);
		}
	}
}
