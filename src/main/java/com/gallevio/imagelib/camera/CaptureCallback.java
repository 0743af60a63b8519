/*
 * Declares the callbacks for a capture's start, raw bitmap, processed bitmap, error and end.
 */
package com.gallevio.imagelib.camera;

import android.graphics.Bitmap;

public interface CaptureCallback {
	
	void onCaptureStart();
	void onCaptured(Bitmap rawBitmap);
	void onProcessed(Bitmap result);
	void onError(Throwable t);
	void onCaptureEnd();
}
