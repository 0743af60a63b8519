package com.gallevio.cloudlib.sns.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.gallevio.cloudlib.sns.fackpk.FacePKImageView;

/**
 * Puts a ranking face's bitmap in its FacePKImageView as it is and hands the load's start,
 * failure and clearing to the view.
 */
public final class FaceImageTarget extends BitmapImageViewTarget {
    private final FacePKImageView faceView;

    public FaceImageTarget(FacePKImageView view) {
        super(view);
        faceView = view;
    }

    @Override
    protected void setResource(Bitmap resource) {
        faceView.setImageBitmap(resource);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        faceView.onLoadStarted();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable error) {
        faceView.onLoadFailed();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        faceView.onLoadCleared();
    }
}
