package com.elderix.sdk.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/** Small view helpers of the ad views; null views are skipped. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setVisibility(int visibility, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    /** Adds the views, in order, to the parent (views already in a parent are moved). */
    public static void addViews(ViewGroup parent, View... views) {
        for (View v : views) {
            if (v != null) {
                if (v.getParent() instanceof ViewGroup && v.getParent() != parent) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                if (v.getParent() == null) {
                    parent.addView(v);
                }
            }
        }
    }

    /** The bitmap a view shows as its background, or null when it is not a bitmap. */
    public static Bitmap getBackgroundBitmap(View view) {
        Drawable d = view == null ? null : view.getBackground();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
