/*
 * Lazily builds one Volley request queue, backed by a disk cache under the app's cache directory,
 * and an image loader whose in-memory bitmap cache is sized in bytes. getInstance guards
 * construction, so every caller shares the same queue and cache.
 */
package com.alterel.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.alterel.common.utils.MoEnvContextUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * The shared Volley request queue and image loader (with an in-memory bitmap cache of an eighth
 * of the heap). Made on first use from MoEnvContextUtil's context.
 */
public class MyVolley {
	private static MyVolley sInstance;

	private final RequestQueue mRequestQueue;
	private final ImageLoader mImageLoader;

	private MyVolley(Context context) {
		mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		// Without start the queue never dispatches its requests.
		mRequestQueue.start();
		// The budget is an eighth of the maximum heap in bytes: a 256 MB heap gives 32 MB, counted
		// against each bitmap's byte count in sizeOf.
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8)));
	}

	public static synchronized MyVolley getInstance() {
		if (sInstance == null) {
			sInstance = new MyVolley(MoEnvContextUtil.getContext());
		}
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private static final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		BitmapCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
