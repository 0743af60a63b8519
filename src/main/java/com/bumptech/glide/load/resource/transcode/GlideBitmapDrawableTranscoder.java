/*
 * Builds a new j from the Resources given at construction and the incoming resource's b() value,
 * then returns it inside a new l that also receives the second constructor argument.
 */
package com.bumptech.glide.load.resource.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.b.x;
import com.bumptech.glide.load.resource.bitmap.j;
import com.bumptech.glide.load.resource.bitmap.l;

public final class GlideBitmapDrawableTranscoder implements c_2<Bitmap, j> {

    private final Resources a;
    private final com.bumptech.glide.load.b.a.e b;

    public GlideBitmapDrawableTranscoder(Resources resources, com.bumptech.glide.load.b.a.e bitmapPool) {
        this.a = resources;
        this.b = bitmapPool;
    }

    @Override
    public final x<j> a(x<Bitmap> resource) {
        // A fresh l is built on every call, and nothing is cached between calls.
        return new l(new j(this.a, resource.b()), this.b);
    }

    @Override
    public final String a() {
        return "GlideBitmapDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
