/*
 * Builds a carousel card that adds a brand strip under the scrolling creatives when the campaign
 * has a brand-card asset, and scrolls it smoothly a few pixels per frame. setupViews builds the
 * strip once, and onSizeUpdated rebuilds its layout params from the same helpers so a width change
 * keeps the strip sized to the card. The card width is read from config at construction, before
 * any layout params use it.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;

public final class BrandCardView extends CardCarouselView {
    private ActionImageView brandImage;
    private RelativeLayout brandLayout;

    public BrandCardView(Context context, AdType2 adType, Campaign campaign, AdConfig adRequest) {
        super(context, adType, campaign, adRequest);
        // cardWidth is replaced with the configured card width, so the helpers below size the
        // strip from config rather than from the superclass value.
        this.cardWidth = this.resourceManager.getValue(ConfigKeys.CARD_WIDTH);
    }

    private RelativeLayout.LayoutParams brandLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.cardWidth,
                super.scaleToCard(this.resourceManager.getValue(ConfigKeys.BRAND_CARD_HEIGHT)) + 1);
        // Both rules anchor to the sibling with id 6000, which has to be in the same
        // RelativeLayout for the strip to sit under it.
        layoutParams.addRule(RelativeLayout.BELOW, 6000);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 6000);
        return layoutParams;
    }

    private RelativeLayout.LayoutParams brandImageParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(this.cardWidth, super.scaleToCard(this.resourceManager.getValue(ConfigKeys.BRAND_CARD_HEIGHT)));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return layoutParams;
    }

    @Override
    protected final void setupViews(RelativeLayout layout) {
        super.setupViews(layout);
        // Without a brand-card asset nothing is built and brandLayout and brandImage stay null,
        // which is why onSizeUpdated checks both before using them.
        if (this.item.hasAsset(AssetKey.BRANDCARD)) {
            this.brandLayout = new RelativeLayout(this.context);
            this.brandLayout.setLayoutParams(this.brandLayoutParams());
            this.brandLayout.setBackgroundColor(Color.parseColor("#4d4d4d"));
            Asset brandCard = this.item.getAsset(AssetKey.BRANDCARD);
            this.brandImage = new ActionImageView(this, this.context, this.item.getAction(), brandCard
                    .getTitle(), brandCard.getUrl());
            this.brandImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.brandImage.setLayoutParams(this.brandImageParams());
            this.brandImage.setBackgroundColor(Color.parseColor("#4d4d4d"));
            this.brandImage.setId(10004);
            this.brandImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the brand image goes to the same onItemClick path as a carousel
                    // item, with no parent view, position 0 and id 0.
                    BrandCardView.this.onItemClick(null, view, 0, 0L);
                }
            });
            // The image key comes from the asset's title through AssetKey.fromName, not from
            // BRANDCARD itself.
            this.loadImage(AssetKey.fromName(brandCard.getTitle()), this.brandImage);
            this.brandLayout.addView(this.brandImage);
            layout.addView(this.brandLayout);
        }
    }

    @Override
    protected final int getScrollStep() {
        // The step is the ad width scaled by speed against a 720-wide, 60-step base; for example
        // width 720 and speed 60 give 1, while width 360 and speed 30 give 0.25, which rounds to
        // 0.
        int scrollPx = Math.round((float) this.getAdWidth() * this.speed / 720.0F / 60.0F);
        if (scrollPx == 0) {
            // A zero step is pushed to one pixel in the direction of speed, so speed 30 gives 1
            // and speed -30 gives -1 and the card never stalls.
            scrollPx = this.speed >= 0 ? 1 : -1;
        }
        return scrollPx;
    }

    @Override
    protected final float getFrameInterval() {
        // 1000/60 milliseconds, so one step per frame at 60 frames per second, matching the 60 in
        // the step formula.
        return 16.666668F;
    }

    @Override
    protected final void onSizeUpdated(int width) {
        super.onSizeUpdated(width);
        if (this.brandLayout != null && this.brandImage != null) {
            this.brandLayout.setLayoutParams(this.brandLayoutParams());
            this.brandImage.setLayoutParams(this.brandImageParams());
        }
    }
}
