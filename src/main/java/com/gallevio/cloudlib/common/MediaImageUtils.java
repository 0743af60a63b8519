package com.gallevio.cloudlib.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import com.alterel.common.utils.DimenUtils;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.bitmap.BitmapScaler;
import com.gallevio.baselib.sns.data.PostItem;
import comroidapp.baselib.util.DebugLogger;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for sampling, decoding and encoding images and video frames. Failures are
 * reported as null or false rather than thrown.
 */
public final class MediaImageUtils {

	/**
	 * Check if external storage is mounted.
	 *
	 * @return If the external storage is mounted then TRUE, otherwise FALSE.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Calculate inSampleSize value of {@link BitmapFactory.Options} for the given limits.
	 *
	 * @param options The BitmapFactory.Options
	 * @param reqWidth Minimum side length, or -1 for no limit.
	 * @param reqHeight Maximum number of pixels, or -1 for no limit.
	 *
	 * @return The value of {@link BitmapFactory.Options#inSampleSize}.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
		int inSampleSize = 1;
		double width = options.outWidth;
		double height = options.outHeight;

		// Smallest sample that keeps the decoded pixel count within reqHeight. For 4000x3000 with
		// reqHeight 1,000,000: ceil(sqrt(12,000,000 / 1,000,000)) = ceil(3.46) = 4.
		int lowerBound;
		if (reqHeight == -1) {
			lowerBound = 1;
		} else {
			lowerBound = (int) Math.ceil(Math.sqrt(width * height / reqHeight));
		}
		// Largest sample that keeps the shorter side at least reqWidth. For 4000x3000 with
		// reqWidth 1000: min(4, 3) = 3. With no width limit the cap is 128.
		int upperBound;
		if (reqWidth == -1) {
			upperBound = 128;
		} else {
			upperBound = (int) Math.min(Math.floor(width / reqWidth), Math.floor(height / reqWidth));
		}

		// If the two bounds conflict, the pixel limit wins. In the example above, 3 < 4, so 4 is
		// used. With only a width limit the upper bound is used, and with no limits the result is
		// 1.
		int initialSize = lowerBound;
		if (upperBound >= lowerBound) {
			if (reqHeight == -1 && reqWidth == -1) {
				initialSize = 1;
			} else if (reqWidth != -1) {
				initialSize = upperBound;
			}
		}

		// Round up to a power of two up to 8, beyond that to a multiple of 8.
		if (initialSize <= 8) {
			while (inSampleSize < initialSize) {
				inSampleSize <<= 1;
			}
		} else {
			// For example, 10 becomes (10 + 7) / 8 * 8 = 16, while 3 becomes 4 in the branch
			// above.
			inSampleSize = (initialSize + 7) / 8 * 8;
		}
		return inSampleSize;
	}

	/**
	 * Decode bitmap from file path with the given limits.
	 *
	 * @param filepath Input file path.
	 * @param reqWidth Minimum side length, or -1 for no limit.
	 * @param reqHeight Maximum number of pixels, or -1 for no limit.
	 * @param mightResize Whether to lower the sample size when the decoded image
	 *                    would otherwise be smaller than reqWidth.
	 *
	 * @return The decoded bitmap, or null on failure.
	 */
	public static Bitmap decodeSampledBitmap(final String filepath, final int reqWidth, final int reqHeight, final boolean mightResize) {
		if (filepath != null) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			InputStream is = null;
			// The first pass only reads outWidth and outHeight and allocates no pixels. The sample
			// size is computed from these.
			options.inJustDecodeBounds = true;
			// This stays set for the second decode, so the returned bitmap uses RGB_565 at half
			// the memory of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			try {
				is = new FileInputStream(filepath);
				BitmapFactory.decodeStream(is, null, options);
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (NullPointerException e) {
				e.printStackTrace();
				return null;
			} catch (SecurityException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			if (mightResize) {
				// Steps the sample down by one when the shorter side would otherwise fall below
				// reqWidth. This only applies if the source is larger than reqWidth and already
				// downsampled, for example 4 becomes 3.
				if (Math.min(options.outHeight, options.outWidth) > reqWidth
						&& Math.min(options.outHeight, options.outWidth) / options.inSampleSize < reqWidth
						&& reqWidth != -1 && options.inSampleSize > 1) {
					options.inSampleSize--;
				}
			}

			try {
				is = new FileInputStream(filepath);
				final Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
				return bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (NullPointerException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Saves a JPEG thumbnail of the video into the cache directory.
	 *
	 * @return The thumbnail file path, or null on failure.
	 */
	public static String createThumbnailPath(final String videoPath) {
		File thumbnailFile = null;
		OutputStream os = null;

		if (videoPath != null) {
			// Tries the first frame at full size, then falls back to the MINI_KIND thumbnail. If
			// neither yields a usable bitmap, the method returns null.
			Bitmap thumb = getVideoFrame(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			if (thumb == null || thumb.isRecycled()) {
				thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
			}
			if (thumb == null || thumb.isRecycled()) {
				return null;
			}

			// The file is named by the current time in milliseconds, so two calls within the same
			// millisecond write the same file.
			thumbnailFile = new File(AppContext.getApplicationContext().getCacheDir(), String.valueOf(System.currentTimeMillis()));
			try {
				os = new FileOutputStream(thumbnailFile);
				if (!thumb.compress(Bitmap.CompressFormat.JPEG, 85, os)) {
					return null;
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return thumbnailFile == null ? null : thumbnailFile.getAbsolutePath();
	}

	/**
	 * Returns the first frame of the video, or null if it cannot be read.
	 */
	public static Bitmap getVideoFrame(String path, int type) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		Bitmap frame = null;
		try {
			// Any runtime failure in setting the source or grabbing the frame leaves frame null.
			// The retriever is always released afterwards.
			media.setDataSource(path);
			frame = media.getFrameAtTime(0);
		} catch(IllegalArgumentException ex) {
		} catch(RuntimeException ex) {
		} finally {
			try {
				media.release();
			} catch(RuntimeException | IOException ex) {
			}
		}
		return frame;
	}

	/**
	 * Generate gif image from images.
	 *
	 * @param fileName The output file name of gif image.
	 * @param files The gif file is generated from these files.
	 *
	 * @return True for generating gif successfully, otherwise false.
	 */
	public static boolean generateGifFromFiles(final String fileName, final String[] files) {
		System.currentTimeMillis();
		GifEncoder encoder = new GifEncoder();
		boolean createdHere;
		boolean encoderOpen = false;

		try {
			final List<Bitmap> mListItems = new ArrayList<Bitmap>();
			for (String item : files) {
				Bitmap src = null;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Each source is decoded at half its width and height to limit memory for the
				// whole frame list.
				opts.inSampleSize = 2;
				opts.inJustDecodeBounds = false;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				src = BitmapFactory.decodeFile(item, opts);
				// Files that fail to decode are skipped and produce no frame.
				if (src == null) {
					continue;
				}
				Bitmap tmpBitmap = BitmapScaler.getInstance().scale(src, src.getWidth(), src.getHeight(), true);
				mListItems.add(tmpBitmap);
			}

			// The GIF size comes from the first decoded frame. If no file decodes, get(0) throws,
			// and the method returns false through the catch below.
			encoder.init(mListItems.get(0).getWidth(),
					mListItems.get(0).getHeight(),
					fileName,
					GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
			encoderOpen = true;
			encoder.setDither(true);
			for (Bitmap tmp: mListItems) {
				// Every frame gets the same fixed 500 ms delay.
				encoder.encodeFrame(tmp, 500);
			}
			encoderOpen = false;
			encoder.close();
			createdHere = true;
		} catch (Exception ex) {
			DebugLogger.logError("generateGifByJNI: " + ex.getMessage(), ex);
			if (encoderOpen) {
				try {
					encoder.close();
				} catch (IOException e) {
				}
			}
			createdHere = false;
		}

		return createdHere;
	}

	public static String getImageUrl(PostItem data) {
		// A null post yields an empty URL, not null.
		if (data == null) {
			return "";
		}

		String url = data.image.url;

		// The large URL is used only on screens at least 1080 px wide, and only when the post is
		// not marked useSmallOnly.
		if (DimenUtils.getScreenWidth(AppContext.getContext()) >= 1080) {
			if (!data.image.useSmallOnly) {
				url = data.image.largeUrl;
			}
		}
		return url;
	}
}
