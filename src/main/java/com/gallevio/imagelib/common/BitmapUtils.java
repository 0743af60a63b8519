/*
 * Static bitmap helpers: an app directory path under external storage, recycling that skips null
 * or already recycled bitmaps, bitmap creation that retries after garbage collection, and stamping
 * a watermark into the lower right corner of a copy.
 */
package com.gallevio.imagelib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.gallevio.baselib.bitmap.BitmapScaler;
import com.gallevio.imagelib.R;

public final class BitmapUtils {

	public static String getAppDirectory() {
		// Only builds the path to a folder under the external storage root; no directory is
		// created here.
		final String appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gallevio";
		return appDirectory;
	}

	public static void recycleBitmap(Bitmap mBitmap) {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	/**
	 * 可能會 return null
	 */
	public static Bitmap createBitmapSafely (int width, int height, Bitmap.Config config) throws OutOfMemoryError
	{
		// Tries createBitmap up to three times, running System.gc twice before each retry; only
		// NullPointerException and IllegalArgumentException are caught, so an OutOfMemoryError
		// still reaches the caller, and null comes back if all three attempts fail.
		boolean createExcept = false;

		if(config == null)
			config = Bitmap.Config.ARGB_8888;

		Bitmap result = null;

		try {
			result = Bitmap.createBitmap(width, height, config);
			createExcept = false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			createExcept = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			createExcept = true;
		}

		if (result == null || createExcept) {
			System.gc();
			System.gc();

			try {
				result = Bitmap.createBitmap(width, height, config);
				createExcept = false;
			} catch (NullPointerException e) {
				e.printStackTrace();
				createExcept = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				createExcept = true;
			}
		}

		if (result == null || createExcept) {
			System.gc();
			System.gc();

			try {
				result = Bitmap.createBitmap(width, height, config);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	public static Bitmap addWatermark(Context context, Bitmap bmp) {
		if (bmp == null || bmp.isRecycled()) {
			return null;
		}
		final int w = bmp.getWidth();
		final int h = bmp.getHeight();
		
		// The watermark's longest side is 20% of the image's shorter side, e.g. 1000x600 gives
		// 120.
		float maxlen = w > h ? h * 0.2f : w * 0.2f;
		Bitmap wm = BitmapScaler.getInstance().loadScaledResource(context, R.drawable.videolib_watermark, maxlen);
		if (wm == null || wm.isRecycled()) {
			return null;
		}
		
		// Factor that scales the watermark's longer side to maxlen, e.g. 240x60 with maxlen 120
		// gives 0.5.
		float div = wm.getWidth() > wm.getHeight() ? maxlen / wm.getWidth() : maxlen / wm.getHeight();
		Bitmap newwm = BitmapScaler.getInstance().scale(wm, div, true);
		if (newwm == null || newwm.isRecycled()) {
			return null;
		}
		float padding = 0.02f;
		// Margin is 2% of the shorter side, e.g. 12 px for 600, from the right and bottom edges.
		padding *= w > h ? h : w;
		Bitmap newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newbmp);
		cv.drawBitmap(bmp, 0, 0, null);
		cv.drawBitmap(newwm, w - newwm.getWidth() - padding, h - newwm.getHeight() - padding, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		// The input bitmap is left to the caller; the result is a new bitmap of the same size.
		newwm.recycle();
        return newbmp;
	}
}
