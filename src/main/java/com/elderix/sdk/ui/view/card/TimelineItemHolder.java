/*
 * Holds one row of the timeline list: createView makes an empty grey RelativeLayout, and bind
 * fills it for an asset. Each bind clears the row and lays out, left to right, a grey left
 * padding, the creative image as an ActionImageView, a grey right padding and, if there is
 * spacing, a white gap. Sizes come from the host carousel, so the row takes the image width plus
 * the paddings and spacing, the same parts TimelineAdapter adds up per creative for its cycle
 * length.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;

final class TimelineItemHolder {
    final TimelineAdapter adapter;
    private ActionImageView thumbnail = null;
    private RelativeLayout root = null;
    private Context context = null;

    public TimelineItemHolder(TimelineAdapter adapter, Context context) {
        this.adapter = adapter;
        this.root = null;
        this.context = context;
    }

    /**
     * If building the layout throws, the error is logged and root is returned as it stands, which
     * is null if the RelativeLayout constructor failed.
     */
    public final View createView(LayoutInflater inflater) {
        try {
            this.root = new RelativeLayout(this.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.root.setLayoutParams(params);
            this.root.setBackgroundColor(Color.parseColor("#4d4d4d"));
        } catch (Exception e) {
            Logger.error(e);
        }
        return this.root;
    }

    public final void bind(Asset asset, Campaign campaign, int position) {
        // Rows are recycled by the adapter, so the old children are cleared before the new ones
        // are added with the same ids.
        this.root.removeAllViews();
        int imageWidth = this.adapter.host.computeImageWidth(AssetKey.fromName(asset.getTitle()));
        int imageHeight = this.adapter.host.computeImageHeight(AssetKey.fromName(asset.getTitle()));
        SwitchAnimationChecker checker = new SwitchAnimationChecker(this.adapter.host, campaign.getFormat());
        int paddingPx = checker.isSwipe();
        int paddingRightPx = checker.isSwipeBrandCard();
        int spacing = this.adapter.host.getSwipeOffset();
        // All four parts take the image height, so the row is as tall as the image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(paddingPx, imageHeight);
        // ALIGN_PARENT_LEFT anchors the chain at the row's left edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        View paddingLeft = new View(this.adapter.context);
        paddingLeft.setLayoutParams(lp);
        paddingLeft.setBackgroundColor(Color.parseColor("#4d4d4d"));
        paddingLeft.setId(1000);
        this.root.addView(paddingLeft);
        // A new image view is made on every bind; its action comes from the campaign, while title
        // and url come from the asset.
        this.thumbnail = new ActionImageView(this.adapter.host, this.adapter.context, campaign.getAction(), asset.getTitle(), asset.getUrl());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        // The ids 1000, 2000 and 3000 only need to be unique inside this row,
        // since each view is placed right of the one before.
        lp2.addRule(RelativeLayout.RIGHT_OF, 1000);
        this.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.thumbnail.setLayoutParams(lp2);
        this.thumbnail.setBackgroundColor(Color.parseColor("#4d4d4d"));
        this.thumbnail.setId(2000);
        // The image is loaded by the key derived from the asset's title, the same key used above
        // for its width and height.
        this.adapter.host.loadImage(AssetKey.fromName(asset.getTitle()), this.thumbnail);
        this.root.addView(this.thumbnail);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(paddingRightPx, imageHeight);
        lp3.addRule(RelativeLayout.RIGHT_OF, 2000);
        View paddingRight = new View(this.adapter.context);
        paddingRight.setLayoutParams(lp3);
        paddingRight.setBackgroundColor(Color.parseColor("#4d4d4d"));
        paddingRight.setId(3000);
        this.root.addView(paddingRight);
        // The gap is drawn white and is left out when spacing is 0.
        if (spacing > 0) {
            RelativeLayout.LayoutParams spacingParams = new RelativeLayout.LayoutParams(spacing, imageHeight);
            spacingParams.addRule(RelativeLayout.RIGHT_OF, 3000);
            View space = new View(this.adapter.context);
            space.setLayoutParams(spacingParams);
            space.setBackgroundColor(Color.WHITE);
            this.root.addView(space);
        }
    }
}
