package com.gallevio.imagelib.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;

import com.gallevio.baselib.files.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

final public class BitmapFiles {
	/**
	 * Picks a decode sample size; -1 disables either bound. lowerBound keeps the pixel count at or
	 * under maxNumOfPixels, and upperBound keeps the shorter side at or above minSideLength. When
	 * they conflict, the pixel cap wins. For example, 4000x3000 with maxNumOfPixels 1000000 gives
	 * ceil(sqrt(12)) = 4.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize, roundedSize;
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));

		// upperBound is 0 when the image is smaller than minSideLength, so lowerBound (at least 1)
		// is used.
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}

		// Sizes up to 8 round up to a power of two, and larger ones to a multiple of 8. For
		// example, 5 becomes 8 and 20 becomes 24.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Two passes: the first reads only bounds to choose inSampleSize, the second decodes pixels.
	 * Returns null if either pass throws.
	 */
	private static Bitmap decodeSampled(Context context, String absPath,
			int minSideLength, int maxPixels, boolean fitMinSide) {
		Bitmap bitmap = null;
		if (absPath != null) {
			Options options = new Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;

			try {
				BitmapFactory.decodeFile(absPath, options);
			} catch (NullPointerException e) {
				e.printStackTrace();
				return bitmap;
			} catch (SecurityException e) {
				e.printStackTrace();
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return bitmap;
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = computeSampleSize(options, minSideLength,
					maxPixels);
			// keep the shorter side at least minSideLength before the final scale
			if (fitMinSide && Math.min(options.outHeight, options.outWidth) > minSideLength
					&& Math.min(options.outHeight, options.outWidth) / options.inSampleSize < minSideLength
					&& minSideLength != -1 && options.inSampleSize > 1) {
				options.inSampleSize--;
			}

			try {
				bitmap = BitmapFactory.decodeFile(absPath, options);
			} catch (NullPointerException e) {
				e.printStackTrace();
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return bitmap;
			}

			if (bitmap != null) {
				String lowerPath = absPath.toLowerCase();
				// EXIF rotation is applied only to paths ending in .jpg or .jpeg, whatever the
				// actual content.
				if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
					bitmap = ExifRotator.rotate(bitmap, absPath);
				}
			}

			// Final scaling happens only with fitMinSide set; decodeFile passes false, so its result
			// is never scaled here.
			if (minSideLength != -1 && fitMinSide) {
				bitmap = BitmapResizer.scaleToMinSide(bitmap, minSideLength);
			}
		}
		return bitmap;
	}
	
	public static Integer[] filterSampleSizes(Context ctx, String absPath, Integer[] sampleSize, int maxPix) {
		final ArrayList<Integer> sizelist = new ArrayList<Integer>();
		// An empty array is returned on every early exit.
		Integer[] sz = new Integer[sizelist.size()];
		sizelist.toArray(sz);
		
		if (absPath == null) {
			return sz;
		}
		Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		try {
			BitmapFactory.decodeFile(new File(absPath).getAbsolutePath(), options);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return sz;
        } catch (SecurityException e) {
			e.printStackTrace();
			return sz;
        } catch (Exception e) {
			e.printStackTrace();
			return sz;
        }
        
        // Starting at 0 always keeps the first candidate, since sample sizes are at least 1.
        int prev = 0;
        for (int ss: sampleSize) {
        	// Each candidate serves as both minimum side and pixel cap. Consecutive candidates
        	// giving the same sample size collapse to the first of the run.
        	int sample = computeSampleSize(options, ss, ss * ss);
        	if (sample != prev) {
        		sizelist.add(ss);
        		prev = sample;
        	}
        }
		sz = new Integer[sizelist.size()];
		for (int i = 0; i < sz.length; ++i) {
			sz[i] = sizelist.get(i);
		}
		return sz;
	}

	/**
	 * Decode and sample down a bitmap from resources to the requested lengths.
	 * 
	 * @param res
	 *            The resources object containing the image data.
	 * @param resId
	 *            The resource id of the image data.
	 * @param minSideLength
	 *            The maximum length of the shortest side or -1.
	 * @param maxPixels
	 *            The max amount of pixels that the resulting bitmap should
	 *            have or -1.
	 * @return A bitmap sampled down from the original with the same aspect
	 *         ratio and dimensions that are equal to or greater than the
	 *         requested length or null.
	 */
	public static Bitmap decodeResource(Resources res, int resId,
			int minSideLength, int maxPixels) {
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Config.ARGB_8888;
		InputStream is = res.openRawResource(resId);
		BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		is = res.openRawResource(resId);
		options.inJustDecodeBounds = false;
		options.inSampleSize = computeSampleSize(options, minSideLength,
				maxPixels);

		final Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap decodeFileSampled(String absPath, int minSideLength,
			int maxPixels) {

		final Options options = new Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Config.ARGB_8888;
		BitmapFactory.decodeFile(absPath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = computeSampleSize(options, minSideLength,
				maxPixels);
		// Returns null when the file cannot be opened.
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream(absPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (is != null) {
			try {
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} catch (Throwable e1) {
				options.inSampleSize *= 2;
				try {
					is.close();
					is = new FileInputStream(absPath);
					bitmap = BitmapFactory.decodeStream(is, null, options);
				} catch (Throwable e2) {
					bitmap = null;
				}
			}

			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * Decode and sample down a bitmap from a file path to the requested dimension.
	 * 
	 * @param context
	 *            The application's context.
	 * @param absPath
	 *            The path of the image to decode.
	 * @param dimension
	 *            The crop dimension or -1.
	 * @param maxPixels
	 *            The max amount of pixels that the resulting bitmap should
	 *            have.
	 * @return A bitmap sampled down from the original with the same aspect
	 *         ratio and dimensions that are equal to or greater than the
	 *         requested dimension or null.
	 */
	public static Bitmap decodeFile(Context context, String absPath,
			int dimension, int maxPixels) {
		return decodeSampled(context, absPath, dimension, maxPixels, false);
	}

	/**
	 * Compresses and saves the bitmap to the given directory.
	 * 
	 * @param context
	 *            The application's context.
	 * @param image
	 *            The bitmap to be saved.
	 * @param directory
	 *            The directory Path to save the file.
	 * @param filename
	 *            The filename of the file to save to.
	 * @param format
	 *            The format that the bitmap should be saved in.
	 * @return The uri to the file saved.
	 */
	public static Uri saveBitmap(Context context, Bitmap image,
			String directory, String filename, CompressFormat format)
			throws IOException {
		return saveBitmap(context, image, directory, filename, format, 100);
	}

	/**
	 * Compresses and saves the bitmap to the given directory.
	 * 
	 * @param context
	 *            The application's context.
	 * @param image
	 *            The bitmap to be saved.
	 * @param directory
	 *            The directory Path to save the file.
	 * @param filename
	 *            The filename of the file to save to.
	 * @param format
	 *            The format that the bitmap should be saved in.
	 * @param quality
	 *            Bitmap Quality 0~100
	 * @return The uri to the file saved.
	 */
	public static Uri saveBitmap(Context context, Bitmap image,
			String directory, String filename, CompressFormat format, int quality)
			throws IOException {
		// Error codes in the message: 703 no mounted external storage, 702 under 10 MB free, 701
		// directory not creatable, 700 file not created.
		final boolean isSdPresent = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (!isSdPresent) {
			throw new IOException("703");
		}

		try {
			if (!hasFreeSpace(10)) {
				throw new IOException("702");
			}
		} catch (IOException e) {
			throw new IOException("702");
		}

		String name = directory.trim();
		OutputStream outstream = null;
		String filePath;

		try {
			if (!FileUtils.exists(name) && !FileUtils.makeDirs(name)) {
				throw new IOException("701");
			}

			if (!name.endsWith("/")) {
				name = name + "/";
			}

			// Deleting first makes the save overwrite any file of the same name.
			FileUtils.deleteFile(name + filename);

			filePath = FileUtils.createFile(name+filename);
			if (filePath == null) {
				throw new IOException("700");
			}

			outstream = FileUtils.openOutputStream(filePath);
			image.compress(format, quality, outstream);

			outstream.flush();
			outstream.close();
		} catch (Throwable e) {
			if (outstream != null) {
				try {
					outstream.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			throw e;
		}

		final Uri uri = Uri.fromFile(new File(filePath));
		return uri;
	}
	
	public static Uri saveBitmapToDir(Context ctx, String dir, Bitmap bitmap, String prefix, CompressFormat format) 
			throws IOException {
		// kk is hour 1-24. Names repeat within the same second, and the older file is deleted.
		String date = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString();
		String name = prefix + date + ".png";
		// Only JPEG gets .jpg; every other format is named .png.
		if (format == CompressFormat.JPEG) {
			name = prefix + date + ".jpg";
		}
		File file = new File(dir, name);
		if (file.exists()) {
			file.delete();
		}
        return saveBitmap(ctx, bitmap, dir, name, format);
	}
	
	public static Integer[] getSampleSizes(Context ctx, String path) {
		final ArrayList<Integer> sizelist = new ArrayList<Integer>();
		// Heap limit in MB selects a descending candidate list: at least 96, 64-96, 32-64, or
		// under 32.
		float heap = (float)Runtime.getRuntime().maxMemory();
		heap = heap / 1024 / 1024;
		if (heap >= 16 * 6.0f) {
        	sizelist.add(0, 4096);
    		sizelist.add(1, 2048);
    		sizelist.add(2, 1024);
    		sizelist.add(3, 640);
    		sizelist.add(4, 320);
    	} else if (heap < 16 * 6.0f && heap >= 16 * 4) {
    		sizelist.add(0, 2048);
    		sizelist.add(1, 1024);
    		sizelist.add(2, 640);
    	} else if (heap < 16 * 4.0f && heap >= 16 * 2) {
    		sizelist.add(0, 1660);
    		sizelist.add(1, 960);
    		sizelist.add(2, 640);
    		sizelist.add(3, 320);
    	} else if (heap < 16 * 2) {
    		sizelist.add(0, 640);
    		sizelist.add(1, 480);
    		sizelist.add(2, 320);
    		sizelist.add(3, 160);
    	}
		Integer[] sampleSizes = new Integer[sizelist.size()];
		sizelist.toArray(sampleSizes);
		sampleSizes = filterSampleSizes(ctx, path, sampleSizes, -1);
		new StringBuilder("save min length is ").append(Arrays.toString(sampleSizes));
		return sampleSizes;
	}

	/**
	 * size is in MB. Returns true when storage is not mounted or the query throws, so false only
	 * when measured space is below size. Division floors, so 10.9 MB counts as 10.
	 */
	public static boolean hasFreeSpace(int size) {
		try {
			final String state = Environment.getExternalStorageState();
			final boolean isSdPresent = state.equals(Environment.MEDIA_MOUNTED);
			if (isSdPresent) {
				final File sdcard = Environment.getExternalStorageDirectory();
				final String sdcardPath = sdcard.getPath();
				final StatFs stats = new StatFs(sdcardPath);
				final long blockSize = stats.getBlockSize();
				final long sizeleft = (stats.getAvailableBlocks() * blockSize) / (1024L * 1024L); // MB
				if (size > sizeleft) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
