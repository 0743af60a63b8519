/*
 * Glide bitmap target that shows the loaded bitmap as a drawable with a corner radius of half its
 * width. A FacePKImageView instead gets the bitmap unchanged, and the load start, failure and
 * clear events are forwarded to it rather than shown as drawables.
 */
package com.gallevio.cloudlib.sns.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.gallevio.baselib.view.RoundedBitmapDrawable;
import com.gallevio.cloudlib.sns.fackpk.FacePKImageView;

public final class RoundedImageTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget implements SizeReadyCallback {

    public RoundedImageTarget(ImageView view) {
        super(view);
        getSize(this);
    }

    @Override
    protected final void setResource(Bitmap resource) {
        // Nothing is applied when the view has no context.
        if (getView().getContext() == null) {
            return;
        }

        if (getView() instanceof FacePKImageView) {
            super.setResource(resource);
            return;
        }

        RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(getView().getResources(), resource);
        roundedBitmapDrawable.setAntiAlias(true);
        // For a square bitmap half the width makes a circle: 100 wide gives radius 50. Integer
        // division drops the remainder, so 101 also gives 50.
        roundedBitmapDrawable.setCornerRadius(resource.getWidth() / 2);
        setDrawable(roundedBitmapDrawable);
    }

    @Override
    public final void onSizeReady(int width, int height) {
        // Do nothing
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        // super is not called, so other views show no placeholder when loading starts;
        // onLoadFailed likewise shows no error drawable for them.
        if (getView() instanceof FacePKImageView) {
            ((FacePKImageView) getView()).onLoadStarted();
        }
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable error) {
        if (getView() instanceof FacePKImageView) {
            ((FacePKImageView) getView()).onLoadFailed();
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        if (getView() instanceof FacePKImageView) {
            ((FacePKImageView) getView()).onLoadCleared();
        } else {
            super.onLoadCleared(placeholder);
        }
    }
}
