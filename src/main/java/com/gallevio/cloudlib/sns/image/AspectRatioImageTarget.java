/*
 * Glide target that resizes its ImageView to keep the loaded image's aspect ratio at the view's
 * current width before the drawable is displayed the usual way.
 */
package com.gallevio.cloudlib.sns.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class AspectRatioImageTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget {
    public AspectRatioImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public final void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        View view = getView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int intrinsicWidth = resource.getIntrinsicWidth();
        int intrinsicHeight = resource.getIntrinsicHeight();
        int targetWidth = view.getWidth();
        // Height follows the ratio in integer math: a 400x300 image in a view 800 wide gives 300 *
        // 800 / 400 = 600.
        int targetHeight = intrinsicHeight * targetWidth / intrinsicWidth;

        lp.width = targetWidth;
        lp.height = targetHeight;

        super.onResourceReady(resource, glideAnimation);
    }
}
