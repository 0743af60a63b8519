/*
 * Image request whose cache key ignores the requested size and config, so every request for the
 * same URL shares one cache entry.
 */
package com.alterel.bitmapcache;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

public class MyImageRequest extends ImageRequest {
	public MyImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth,
			int decodeWidth, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
		super(url, listener, maxWidth, decodeWidth, decodeConfig, errorListener);
	}

	@Override
	public String getCacheKey() {
		StringBuilder k = new StringBuilder(12+getUrl().length());
		// The width and height are fixed at 0 and the config at RGB_565, so the URL is the only
		// part of the key that varies.
		k.append("#W").append(0).append("#H").append(0).append("#S").append(Bitmap.Config.RGB_565.ordinal()).append(getUrl());
		return k.toString();
	}
}
