/*
 * Native ad view that shows one image asset with a touch highlight, an ad icon and a sponsor icon,
 * all inside the caller's RelativeLayout. attachToLayout builds these views and sizes the image
 * from the container. onAttachChanged records the container's size when the view is attached, and
 * onWindowFocus later rescales the container from that recorded size to a new width. getAdWidth
 * and getAdHeight report the current imageParams, which after a resize are the container's own
 * layout params.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.ui.view.FixedSizeImageView;
import com.elderix.sdk.ui.view.GestureTouchListener;
import com.elderix.sdk.ui.view.TouchCallback;
import com.elderix.sdk.util.ViewUtils;

public final class NativeImageCard extends AdBaseView {
    private RelativeLayout.LayoutParams imageParams = null;
    /**
     * Tinted overlay that shares imageParams and is shown only while a touch is down; it stays
     * null when touchEffect is -1.
     */
    View separatorView = null;
    private GestureTouchListener touchListener2 = null;
    /**
     * Container size recorded on attach; onWindowFocus does nothing while both values are 0.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;

    private FixedSizeImageView overlayView = null;

    public NativeImageCard(Context context, AdType2 adType, Campaign campaign, AdConfig adConfig) {
        super(context, adType, campaign, adConfig);
    }

    @Override
    public final void attachToLayout(RelativeLayout container) {
        super.attachToLayout(container);
        this.container = container;

        // -1 is LayoutParams.MATCH_PARENT, which is kept unless the container has a fixed width.
        int imageWidth = -1;
        int imageHeight = -1;

        if ( container.getLayoutParams() != null && container.getLayoutParams().width > 0 && container.getLayoutParams().height < 0 ) {
            // Fixed width with free height: scale the image height to the container width
            ImageAsset image = (ImageAsset) item.getAsset(AssetKey.IMAGE1);
            if ( image != null ) {
                imageHeight = image.getHeight();
                imageWidth = container.getLayoutParams().width;
                // For example, a container width of 540 and a 1080×720 image give a height of 720
                // × 0.5 = 360.
                imageHeight = (int) (imageHeight * ((float)imageWidth / image.getWidth()));
            }
        }

        imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

        ImageView imageView = new ImageView(context);
        // Id 10001 anchors the ad and sponsor icons created below.
        imageView.setId(10001);
        imageView.setLayoutParams(imageParams);

        int blendColor = resourceManager.getValue(ConfigKeys.TOUCH_BLEND_COLOR);
        touchListener2 = new GestureTouchListener(blendColor, new TouchCallback() {
            @Override
            public final void onTouchDown(View view) {
                ViewUtils.setVisibility(View.VISIBLE, separatorView);
            }

            @Override
            public final void onTouchUp(View view) {
                ViewUtils.setVisibility(View.GONE, separatorView);
            }

            @Override
            public final void onTouchCancel(View view) {
                ViewUtils.setVisibility(View.GONE, separatorView);
            }

            @Override
            public final void onTap(View view) {
                // A tap on the image runs the container's click handling.
                container.performClick();
            }
        });
        imageView.setOnTouchListener(touchListener2);
        imageView.setLayoutParams(imageParams);
        loadImage(AssetKey.IMAGE1, imageView);

        container.addView(imageView);

        if ( touchEffect != -1 ) {
            separatorView = new View(context);
            // This is the same params object the image uses, so the overlay covers the image area.
            separatorView.setLayoutParams(imageParams);
            separatorView.setBackgroundColor(touchEffect);
            separatorView.setVisibility(View.GONE);
            container.addView(separatorView);
        }

        if ( !hideAdIcon ) {
            FixedSizeImageView adIcon = createIconView(false, 10001);
            if ( adIcon != null ) {
                container.addView(adIcon);
            }
        }

        if ( !hideSponsorIcon ) {
            overlayView = createSponsorView(resourceManager.getValue(ConfigKeys.SPONSOR_ICON_WIDTH),
                    resourceManager.getValue(ConfigKeys.SPONSOR_ICON_HEIGHT),
                    resourceManager.getValue(ConfigKeys.SPONSOR_ICON_MARGIN),
                    false, 10001,
                    false, false);
            if ( overlayView != null ) {
                container.addView(overlayView);
            }
        }
    }

    @Override
    public final int getAdWidth() {
        return imageParams != null ? imageParams.width : 0;
    }
    @Override
    public final int getAdHeight() {
        return imageParams != null ? imageParams.height : 0;
    }

    @Override
    public final void destroy() {
        super.destroy();

        if ( null != touchListener2 ) {
            touchListener2.release();
            // Nulling the field stops a second release if destroy runs again.
            touchListener2 = null;
        }
    }

    @Override
    public final void onWindowFocus(int width) {
        if ( null == container || null == container.getLayoutParams() ) {
            return ;
        }

        if ( width < 0 ) {
            return ;
        }

        // No size has been recorded yet because onAttachChanged has not seen an attach, so there
        // is nothing to scale from.
        if ( 0 == savedWidth && 0 == savedHeight ) {
            return ;
        }

        onVolumeChanged(width);

        // Only a container with a fixed width (>= 0) is resized; for MATCH_PARENT or WRAP_CONTENT
        // only the sponsor visibility and layout pass below apply.
        if ( container.getLayoutParams().width >= 0 ) {
            float scale = (float)width / (float)savedWidth;
            int height = -1;
            // A negative saved height means the height is not fixed, so it follows the image's
            // aspect ratio at the new width, as in attachToLayout.
            if ( savedHeight < 0 ) {
                ImageAsset image = (ImageAsset) item.getAsset(AssetKey.IMAGE1);
                if ( image == null ) {
                    return ;
                }

                height = image.getHeight();
                height = (int) (height * ((float)width / image.getWidth()));
            } else {
                // For example, a saved size of 400×300 and a width of 600 give a scale of 1.5 and
                // a height of 450.
                height = (int) Math.floor((float) savedHeight * scale);
            }

            // The container's own params are edited in place, and from here on getAdWidth and
            // getAdHeight report them.
            imageParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            imageParams.width = width;
            imageParams.height = height;
        }

        // The sponsor view is hidden below half the screen width.
        if ( ((float) width / (float) resourceManager.getWidth()) < 0.5f) {
            if ( overlayView != null ) {
                overlayView.setVisibility(View.GONE);
            }
        } else {
            if ( overlayView != null ) {
                overlayView.setVisibility(View.VISIBLE);
            }
        }

        layoutViews();
    }

    @Override
    public final void onAttachChanged(View view, boolean attached) {
        if ( attached ) {
            // The size is recorded only on attach; detaching leaves the last recorded size in
            // place.
            savedWidth = container.getLayoutParams().width;
            savedHeight = container.getLayoutParams().height;
        }
    }
}
