/*
 * A FadeImageView with a fixed width taken from COMPACT_CARD_WIDTH, a height taken from
 * contentHeight, and image layout that uses paddingPx alone as its top margin.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.widget.RelativeLayout;

import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.AssetKey;

public final class CompactFadeImageView extends FadeImageView {

    public CompactFadeImageView(Context context, AdType2 abtestingItem, Campaign item, AdConfig config) {
        super(context, abtestingItem, item, config);

        // Replaces the width chosen by the base constructor; the base constructor has finished by
        // this point, so only layout computed later sees the compact width.
        this.cardWidth = this.resourceManager.getValue(ConfigKeys.COMPACT_CARD_WIDTH);
    }

    @Override
    protected final int computeHeight() {
        // Returns whatever contentHeight holds, which FadeImageView.getMinHeight sets from
        // IMAGE1's aspect ratio.
        return this.contentHeight;
    }

    @Override
    protected final RelativeLayout.LayoutParams createLayoutParams() {
        return this.buildLayoutParams();
    }

    @Override
    protected final RelativeLayout.LayoutParams buildLayoutParams() {
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(this.cardWidth, this.computeImageHeight(AssetKey.IMAGE1));
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // TOP_PADDING is never added here, whatever hasPadding says.
        imageLayoutParams.topMargin = this.paddingPx;

        return imageLayoutParams;
    }
}
