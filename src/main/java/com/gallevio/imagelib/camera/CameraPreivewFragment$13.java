package com.gallevio.imagelib.camera;

import android.graphics.Bitmap;
import android.os.Message;

import com.gallevio.imagelib.resources.facesticker.FaceOrganRegion;

final class CameraPreivewFragment$13 implements CaptureCallback
{
	final CameraPreivewFragment fragment;

	CameraPreivewFragment$13(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onCaptureStart()
	{
		// All three busy flags are set before message 9 is posted, so the handler sees them.
		fragment.capturing = true;
		fragment.saving = true;
		fragment.processing = true;
		Message message = new Message();
		message.what = 9;
		fragment.handler.sendMessage(message);
		fragment.faceRenderer.applySticker(CameraSettings2.selectedIndex, "", fragment.filterListView);
	}

	@Override
	public final void onError(Throwable throwable)
	{
		Message message = new Message();
		message.what = 11;
		message.obj = throwable;
		fragment.handler.sendMessage(message);
	}

	@Override
	public final void onCaptured(Bitmap bitmap)
	{
		Message message = new Message();
		message.obj = bitmap;
		message.what = 8;
		fragment.handler.sendMessage(message);
	}

	@Override
	public final void onCaptureEnd()
	{
		// captureEndNotified lets message 10 go out once. The progress listener clears it again.
		if (!fragment.captureEndNotified)
		{
			Message message = new Message();
			message.what = 10;
			fragment.handler.sendMessage(message);
			fragment.captureEndNotified = true;
		}
	}

	@Override
	public final void onProcessed(Bitmap bitmap)
	{
		Object obj = null;

		// The crop and text overlay apply only when text exists. Otherwise obj stays null for
		// saveCapture.
		if (fragment.textStickerView != null && fragment.textStickerView.hasText())
		{
			if (fragment.shouldCropForText())
			{
				bitmap = CameraPreivewFragment.drawTextOnFrame(fragment, fragment.previewRatioMode == 1, bitmap);
			}
            obj = fragment.textStickerView.getText();
		}

		// A failed save re-enables the capture button.
		if (!fragment.stickerController.addFavorite(bitmap, ((FaceOrganRegion) (obj))))
		{
			fragment.captureButton.setEnabled(true);
		}
	}
}
