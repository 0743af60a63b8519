package com.gallevio.cloudlib.sns.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.gallevio.cloudlib.sns.basepost.Checkable2;
import com.gallevio.cloudlib.sns.basepost.Callback;

/**
 * Hides the retry view while loading or after success. Shows it in place of the placeholder on
 * failure and reloads when it is clicked.
 */
public final class RetryImageTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget implements View.OnClickListener {
    private View placeholderView;
    private View retryView;
    private Checkable2 retryGate;
    private Callback loadListener;

    /**
     * @param view            The {@link android.widget.ImageView} this target loads into.
     * @param placeholderView the view hidden when loading fails
     * @param retryView       the view clicked to retry load image
     * @param retryGate       whether allow retry image loading or not
     * @param callback        notified when the image is ready
     */
    public RetryImageTarget(ImageView view, View placeholderView, View retryView, Checkable2 retryGate, Callback callback) {
        super(view);
        this.placeholderView = placeholderView;
        this.retryView = retryView;
        // This target becomes the retry view's click handler, replacing any earlier one.
        retryView.setOnClickListener(this);
        this.retryGate = retryGate;
        this.loadListener = callback;
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // A new load hides a retry view left over from an earlier failure.
        retryView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // On failure the retry view takes the placeholder's place.
        retryView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
    }

    @Override
    public final void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
        super.onResourceReady(resource, animation);
        retryView.setVisibility(View.GONE);
        if (loadListener != null) {
            loadListener.onComplete();
        }
    }

    @Override
    public final void onClick(View v) {
        // With a null gate retry is always allowed; otherwise the gate's check decides.
        if (retryGate == null || retryGate.check()) {
            // retry the load through this target's request
            getRequest().begin();
        }
    }
}
