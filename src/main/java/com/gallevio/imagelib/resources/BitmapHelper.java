/*
 * Static bitmap helpers for the sticker feature. They allocate bitmaps with retries when memory is
 * short, build a gray placeholder, draw a face drawable into a camera-sized canvas, and save a
 * scaled bitmap as a PNG in the favorites directory. The drawing methods allocate through
 * createBitmap. On failure they fall back to the placeholder or to null instead of throwing.
 * saveBitmap goes through scaleBitmap, and both read shared state in CameraSettings2 (and
 * scaleBitmap also FaceLayer.tempFaceRect) to shift the image vertically. saveBitmap recycles its
 * non-null input on every path, while scaleBitmap recycles its input only when it returns a new
 * bitmap.
 */
package com.gallevio.imagelib.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.gallevio.baselib.files.FileUtils;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.camera.CameraSettings2;
import com.gallevio.imagelib.common.DisplayUtils;
import com.gallevio.imagelib.resources.facesticker.FaceStickerFiles;

import java.io.OutputStream;
import java.util.Calendar;

import jp.co.cyberagent.android.gpuimage.face.FaceLayer;

public final class BitmapHelper {

	/**
	 * Tries the allocation up to three times and runs the garbage collector twice before each
	 * retry. It returns null, rather than throwing, when every try fails. A null config means
	 * ARGB_8888.
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		Bitmap bitmap = null;
		Bitmap.Config bc = (config == null) ? Bitmap.Config.ARGB_8888 : config;
		boolean isError = false;
		try {
			// OutOfMemoryError is an Error, not an Exception, so the catch names it to turn a
			// failed allocation into a retry instead of a crash.
			bitmap = Bitmap.createBitmap(width, height, bc);
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			isError = true;
		}

		// retry after freeing memory
		if (bitmap == null || isError) {
			System.gc();
			System.gc();

			isError = false;
			try {
				bitmap = Bitmap.createBitmap(width, height, bc);
			} catch (Exception | OutOfMemoryError e) {
				e.printStackTrace();
				isError = true;
			}
		}

		// The last try does not reset isError, so a failure here just leaves the result null.
		if (bitmap == null || isError) {
			System.gc();
			System.gc();
			try {
				bitmap = Bitmap.createBitmap(width, height, bc);
			} catch (Exception | OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Both sides come from the imagelib_dp1 dimension. If allocation returns null, eraseColor
	 * throws, the exception is swallowed and null is returned.
	 */
	public static Bitmap createPlaceholderBitmap(Resources res) {
		Bitmap placeholder = null;
		try {
			int width = (int) res.getDimension(R.dimen.imagelib_dp1);
			int height = (int) res.getDimension(R.dimen.imagelib_dp1);
			placeholder = createBitmap(width, height, Bitmap.Config.ARGB_8888);

			placeholder.eraseColor(Color.parseColor("#676767"));
		} catch (Exception ignored) {
		}
		return placeholder;
	}

	/**
	 * The decoded drawable is recycled after drawing and also on the error path. A failed decode,
	 * a failed allocation or a thrown exception all yield the placeholder.
	 */
	public static Bitmap createFaceBitmap(android.content.res.Resources res, int width, int canvasHeight) {
		Bitmap bitmap = null;
		Bitmap heartBitmap = null;
		try {
			heartBitmap = BitmapFactory.decodeResource(res, R.drawable.mgc_face);
			if (heartBitmap == null) {
				bitmap = createPlaceholderBitmap(res);
			} else {
				bitmap = createBitmap(width, canvasHeight, null);
				if (bitmap == null) {
					bitmap = createPlaceholderBitmap(res);
				} else {
					Canvas canvas = new Canvas(bitmap);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					paint.setDither(true);
					canvas.save();
					Matrix matrix = new Matrix();

					// Each ratio is floored at 1 and the larger one wins, so the drawable is never
					// shrunk and is enlarged to cover both sides. Example: a 500x500 drawable on a
					// 1000x1500 canvas gives max(2, 3) = 3.
					float scale = Math.max(Math.max((float) width / heartBitmap.getWidth(), 1),	//width fit
							Math.max((float) canvasHeight / heartBitmap.getHeight(), 1));		//height fit
					// Scaling is applied before the translate, so the offset below is in canvas
					// pixels and is not scaled.
					matrix.postScale(scale, scale);

					// Outside "full" mode the image moves up by the gap between the screen height
					// and a 4:3 frame. Example: width 1080 gives round(1440), and on a 1920 screen
					// that is -480. When recording, currentIndex is subtracted as well.
					if (!"full".equals(CameraSettings2.selectedName)) {
						float normalHeightDiff = 0 - (DisplayUtils.getScreenHeight() - Math.round((float)width * 4 / 3));
						float yOffset =  CameraSettings2.recordingEnabled ? normalHeightDiff - CameraSettings2.currentIndex : normalHeightDiff;
						matrix.postTranslate(0, yOffset);
					}

					canvas.drawBitmap(heartBitmap, matrix, paint);

					canvas.restore();
					recycleBitmap(heartBitmap);
				}
			}
		} catch (Exception e) {
			bitmap = createPlaceholderBitmap(res);
			recycleBitmap(heartBitmap);
		}
		return bitmap;
	}

	/**
	 * Needs mounted external storage and at least 10 MB free. If that check, the directory, the
	 * file creation or the stream fails without throwing, name and path stay null. If an exception
	 * is thrown, the partial file is deleted and both become empty strings.
	 */
	public static SavedBitmapInfo saveBitmap(Bitmap s, int width, int height, boolean isGif) {
		Bitmap bitmap = scaleBitmap(s, width, height);
		final SavedBitmapInfo info = new SavedBitmapInfo();
		if (bitmap != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && hasStorageSpace(10)) {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			OutputStream stream = null;
			String fileName = "";
			String dirPath = FaceStickerFiles.favoriteDir;
			String timestamp;
			String savePath;
			try {
				Calendar calendar = Calendar.getInstance();

				boolean dirExists = FileUtils.exists(dirPath);
				if (!dirExists) {
					dirExists = FileUtils.makeDirs(dirPath);
				}

				if(dirExists) {
					// Adds the separator so that plain concatenation with fileName forms a valid
					// path.
					if(!dirPath.endsWith("/")) {
						dirPath += "/";
					}

					// The time in milliseconds names the file, for example 12345 gives
					// mgc_12345.png. info.name later holds only the bare timestamp, without the
					// prefix or extension.
					timestamp = Long.toString(calendar.getTimeInMillis());
					fileName = "mgc_" + timestamp + ".png";
					// Removes any leftover file with the same name so that createFile starts from
					// an empty file.
					FileUtils.deleteFile(dirPath + fileName);
					savePath = FileUtils.createFile(dirPath + fileName);
					if(!TextUtils.isEmpty(savePath)) {
						stream = FileUtils.openOutputStream(savePath);

						if (stream != null) {
							bitmap.compress(format, 100, stream);
							info.name = timestamp;
							info.path = savePath;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.deleteFile(dirPath + fileName);
				info.name = "";
				info.path = "";
			} finally {
				if (stream != null) {
					try {
						stream.flush();
						stream.close();
					} catch (Exception ignored) {
					}
				}
				// The scaled bitmap is recycled here after writing. The second recycle after the
				// block does nothing then, because recycleBitmap skips bitmaps that are already
				// recycled.
				BitmapHelper.recycleBitmap(bitmap);
			}
		}
		// Covers the path where the storage checks failed and the block above never ran.
		BitmapHelper.recycleBitmap(bitmap);

		return info;
	}

	/**
	 * Returns a new newWidth by newHeight bitmap holding s, shifted and possibly downscaled, and
	 * recycles s. If s is null, allocation fails or drawing throws, s itself is returned
	 * unchanged.
	 */
	public static Bitmap scaleBitmap(Bitmap s, int newWidth, int newHeight) {
		Bitmap newBitmap = null;
		if (s != null) {
			try {
				newBitmap = createBitmap(newWidth, newHeight, null);
				if (newBitmap != null) {
					Canvas canvas = new Canvas(newBitmap);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					paint.setDither(true);
					canvas.save();
					Matrix matrix = new Matrix();

					int originalWidth = s.getWidth();
					int originalHeight = s.getHeight();

					// Each ratio is capped at 1 and the larger one is taken, so the image never
					// grows. Example: 1080x1920 into 540x540 gives min(0.5,1) = 0.5 and
					// min(0.28125,1) = 0.28125, so the scale is 0.5.
					float scale = Math.max(Math.min((float) newWidth / originalWidth, 1),
							Math.min((float) newHeight / originalHeight, 1));
					float yOffset;
					// The translate comes before postScale, so the shift is in source pixels and
					// gets scaled too. In "full" mode the face rectangle's bottom edge moves to
					// the top. Otherwise the 4:3 offset is added, for example 1080x1920 gives
					// -(-480 + bottom).
					if(TextUtils.equals(CameraSettings2.selectedName, "full")) {
						matrix.postTranslate(0, 0 - FaceLayer.tempFaceRect.bottom);
					} else {
						float normalHeightDiff = 0 - (DisplayUtils.getScreenHeight() - Math.round(DisplayUtils.getScreenWidth() * 4.0F / 3.0F));
						yOffset = CameraSettings2.recordingEnabled ? normalHeightDiff - CameraSettings2.currentIndex : normalHeightDiff;
						matrix.postTranslate(0, -(yOffset + FaceLayer.tempFaceRect.bottom));
					}
					matrix.postScale(scale, scale);

					canvas.drawBitmap(s, matrix, paint);
					canvas.restore();
					recycleBitmap(s);
					s = newBitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
				recycleBitmap(newBitmap);
			}
		}

		return s;
	}

	/**
	 * Null-safe and idempotent, so callers may recycle the same bitmap more than once.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Reports true when storage is not mounted or the query throws. The free space is compared in
	 * whole megabytes, floored. Example: 25600 blocks of 4096 bytes is 100 MB, so a request for 10
	 * passes.
	 */
	public static boolean hasStorageSpace(int mb) {
		boolean hasSpace = true;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getPath();
				StatFs stat = new StatFs(path);
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				hasSpace = (mb <= availableBlocks * blockSize / (1024 * 1024));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasSpace;
	}
}
