package com.gallevio.cloudlib.sns.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.f.b.h;
import com.gallevio.baselib.view.RoundedBitmapDrawable;
import com.gallevio.cloudlib.sns.fackpk.FacePKImageView;

/**
 * Shows bitmaps as circular drawables. FacePKImageView instead gets the plain bitmap and
 * load-state callbacks.
 */
public final class RoundedImageTarget extends com.bumptech.glide.f.b.b_2 implements h {

    public RoundedImageTarget(ImageView view) {
        super(view);
        a(this);
    }

    @Override
    protected final void a(Bitmap resource) {
        // Nothing is drawn when there is no context.
        if (a_().getContext() == null) {
            return;
        }

        if (a_() instanceof FacePKImageView) {
            super.a(resource);
            return;
        }

        RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(a_().getResources(), resource);
        roundedBitmapDrawable.setAntiAlias(true);
        // Half the width gives a circle only for square bitmaps. For example, a 100x100 bitmap
        // gets radius 50.
        roundedBitmapDrawable.setCornerRadius(resource.getWidth() / 2);
        c(roundedBitmapDrawable);
    }

    @Override
    public final void a(int width, int height) {
        // Do nothing
    }

    @Override
    public final void a(Drawable placeholder) {
        if (a_() instanceof FacePKImageView) {
            ((FacePKImageView) a_()).onLoadStarted();
        }
    }

    @Override
    public final void a(Exception e, Drawable error) {
        if (a_() instanceof FacePKImageView) {
            ((FacePKImageView) a_()).onLoadFailed();
        }
    }

    @Override
    public final void b(Drawable placeholder) {
        if (a_() instanceof FacePKImageView) {
            ((FacePKImageView) a_()).onLoadCleared();
        }
    }
}
