/*
 * An image card in which the debug text and overlay cover the image exactly, with no shadows and
 * no top padding. It uses the configured overlay card width and takes its height straight from the
 * content height getMinHeight stores, so getMinHeight must have run before computeHeight gives a
 * useful value. layoutViews copies the image's size and margins and aligns all four edges to it.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.AdType2;

public final class ImageOverlayCardView extends ImageCardView {

    public ImageOverlayCardView(Context context, AdType2 adType, Campaign campaign, AdConfig adRequest) {
        super(context, adType, campaign, adRequest);
        // This width replaces the one the superclass set and drives every size computed from
        // cardWidth, including the content height.
        this.cardWidth = this.resourceManager.getValue(ConfigKeys.OVERLAY_CARD_WIDTH);
    }

    @Override
    protected final void addShadows(ViewGroup relativeLayout) {
    }

    @Override
    protected final int computeHeight() {
        // Zeroing paddingPx also makes the image params use a top margin of 0, so the image sits
        // flush at the top; the height returned is whatever getMinHeight last stored in
        // contentHeight.
        this.paddingPx = 0;
        return this.contentHeight;
    }

    @Override
    public final void layoutViews() {
        // Unlike the parent, this also needs badgeImage, since its params are the template for the
        // overlay.
        if (this.container != null && this.overlay != null && this.badgeImage != null) {
            // The copy takes the image's width, height and margins but none of its rules, so the
            // align rules below are added fresh.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) this.badgeImage.getLayoutParams());
            // These align left, right, bottom and top to view 10001, so the debug
            // text and overlay cover the image exactly.
            lp.addRule(RelativeLayout.ALIGN_LEFT, 10001);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
            lp.addRule(RelativeLayout.ALIGN_TOP, 10001);
            if (SdkFlags.debug) {
                this.container.removeView(this.debugText);
                this.debugText.setLayoutParams(lp);
                this.container.addView(this.debugText);
            }

            this.container.removeView(this.overlay);
            // A second params object is built because the debug text and the overlay each need
            // their own LayoutParams instance.
            lp = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) this.badgeImage.getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_LEFT, 10001);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
            lp.addRule(RelativeLayout.ALIGN_TOP, 10001);
            this.overlay.setLayoutParams(lp);
            this.container.addView(this.overlay);

        }
    }
}
