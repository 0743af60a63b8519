/*
 * Transcodes a resource by looking inside its wrapped value. The value's b() resource goes through
 * the transcoder given at construction, and when that is null the value's c() resource is returned
 * instead. Both branches are cast to the declared result type without checks.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.x;
import com.bumptech.glide.load.resource.bitmap.j;

public final class GifBitmapWrapperDrawableTranscoder implements c_2<com.bumptech.glide.load.resource.d.a_2, com.bumptech.glide.load.resource.a.b_2> {

    /**
     * Delegate used only for the b() branch.
     */
    private final c_2<Bitmap, j> a;

    public GifBitmapWrapperDrawableTranscoder(c_2<Bitmap, j> resourceTranscoder) {
        this.a = resourceTranscoder;
    }

    @Override
    public final x<com.bumptech.glide.load.resource.a.b_2> a(x<com.bumptech.glide.load.resource.d.a_2> resource) {
        com.bumptech.glide.load.resource.d.a_2 wrapper = resource.b();
        x<Bitmap> bitmapResource = wrapper.b();
        // A wrapper holding a bitmap is transcoded; otherwise its other resource is passed on
        return bitmapResource != null ? (x<com.bumptech.glide.load.resource.a.b_2>) (x) this.a.a(bitmapResource)
                : (x<com.bumptech.glide.load.resource.a.b_2>) (x) wrapper.c();
    }

    @Override
    public final String a() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
