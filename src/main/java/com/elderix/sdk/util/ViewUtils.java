package com.elderix.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elderix.sdk.config.BitmapCache;
import com.elderix.sdk.ui.ImageLoadListener;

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

    /**
     * Loads the image file at path into the view through the SDK's BitmapCache, kept there under
     * key; the view gets it on handler's thread, as its background when asBackground.
     */
    public static void loadImage(Context context, final Handler handler, final String path, final ImageView view,
            final String key, final boolean asBackground) {
        BitmapCache.getInstance(context).load(new ImageLoadListener() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoaded(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (asBackground) {
                            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                        } else {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                Logger.warn("image %s not loaded (%d)", msg, errorCode);
            }

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public String getUrl() {
                return path;
            }
        });
    }
}
