/*
 * Shows a single-image card: onLayoutReady adds the image as view 10001, then shadows, the ad icon
 * and the sponsor icon, all placed against that id. layoutViews places the debug text and overlay
 * at the image's size in the container, and onSizeUpdated resets the image params, indicators and
 * that layout after a width change. getMinHeight derives the content height from the image asset's
 * aspect ratio.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.settings.SdkFlags;
import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;

public class ImageCardView extends BaseCard {

    public ImageCardView(Context context, AdType2 adType, Campaign campaign, AdConfig adRequest) {
        super(context, adType, campaign, adRequest);
    }

    /**
     * Params for the main image: the card width and the height computed for IMAGE1, centred, with
     * the current paddingPx as top margin, so a subclass that changes paddingPx changes this
     * margin.
     */
    protected final RelativeLayout.LayoutParams imageLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.cardWidth, this.computeImageHeight
                (AssetKey.IMAGE1));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = this.paddingPx;
        return lp;
    }

    @Override
    public void layoutViews() {
        RelativeLayout.LayoutParams lp;
        // Nothing is placed until both the container and the overlay exist, so calls made before
        // they are built are ignored.
        if (this.container != null && this.overlay != null) {
            lp = new RelativeLayout.LayoutParams(this.cardWidth, this.computeImageHeight(AssetKey.IMAGE1));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.topMargin = this.paddingPx * 3;
            if (SdkFlags.debug) {
                this.container.removeView(this.debugText);
                this.debugText.setLayoutParams(lp);
                this.container.addView(this.debugText);
            }

            // The overlay is removed and added again so it becomes the container's last child and
            // draws on top; adding it while it is still a child would throw IllegalStateException,
            // and removing a view that is not a child does nothing.
            this.container.removeView(this.overlay);
            lp = new RelativeLayout.LayoutParams(this.cardWidth, this.computeImageHeight(AssetKey.IMAGE1));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.topMargin = this.paddingPx * 3;
            this.overlay.setLayoutParams(lp);
            this.container.addView(this.overlay);

        }
    }

    @Override
    protected final void onLayoutReady(RelativeLayout relativeLayout) {
        this.badgeImage = new ImageView(this.context);
        this.badgeImage.setBackgroundColor(Color.WHITE);
        this.badgeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.badgeImage.setLayoutParams(this.imageLayoutParams());
        this.badgeImage.setOnClickListener(this.clickListener);
        // The id 10001 is the anchor the icon and sponsor views are created against, and
        // subclasses align the overlay to it, so it must stay unique in this layout.
        this.badgeImage.setId(10001);
        this.loadImage(AssetKey.IMAGE1, this.badgeImage);
        relativeLayout.addView(this.badgeImage);
        // addShadows is a hook that subclasses can override; the overlay card makes it do nothing.
        this.addShadows((ViewGroup) relativeLayout);
        // Each icon is optional twice over: it can be hidden by flag, and the create methods may
        // return null, in which case nothing is added.
        if (!this.hideAdIcon) {
            this.adIcon = this.createIconView(false, 10001);
            if (this.adIcon != null) {
                relativeLayout.addView(this.adIcon);
            }
        }

        if (!this.hideSponsorIcon) {
            this.sponsorIcon = this.createSponsorView(resourceManager.getValue(ConfigKeys.SPONSOR_ICON_WIDTH), resourceManager.getValue
                    (ConfigKeys.SPONSOR_ICON_HEIGHT), resourceManager.getValue(ConfigKeys.SPONSOR_ICON_MARGIN), false, 10001, false,
                    false);
            if (this.sponsorIcon != null) {
                relativeLayout.addView(this.sponsorIcon);
            }
        }

        this.updateIndicatorVisibility(this.cardWidth);
    }

    @Override
    protected final void onSizeUpdated(int width) {
        super.onSizeUpdated(width);
        // The image params are rebuilt first, so layoutViews reads the new size when it places the
        // overlay right after.
        this.badgeImage.setLayoutParams(this.imageLayoutParams());
        this.updateIndicatorVisibility(width);
        this.layoutViews();
    }

    @Override
    public final int getMinHeight() {
        ImageAsset asset = (ImageAsset) this.item.getAsset(AssetKey.IMAGE1);
        int width = asset.getWidth();
        int height = asset.getHeight();
        // The height keeps the image's aspect ratio at card width; an asset of 1280 by 720 on a
        // 640-wide card gives 720 × 0.5 = 360, which is also stored in contentHeight. A width of 0
        // returns 0 and leaves contentHeight unchanged.
        return width == 0 ? 0 : (this.contentHeight = (int) ((float) height * ((float) this
                .cardWidth / (float) width)));
    }
}
