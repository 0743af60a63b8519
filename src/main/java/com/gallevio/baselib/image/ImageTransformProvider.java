package com.gallevio.baselib.image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.gallevio.baselib.common.AppContext;

/**
 * The transformation list pictures are loaded with: scaled to fill the requested size, cropped at
 * the centre.
 */
public final class ImageTransformProvider {
    private static BitmapTransformation transform;

    private ImageTransformProvider() {
    }

    public static synchronized BitmapTransformation get() {
        if (transform == null) {
            transform = new CenterCrop(Glide.get(AppContext.getContext()).getBitmapPool());
        }
        return transform;
    }
}
