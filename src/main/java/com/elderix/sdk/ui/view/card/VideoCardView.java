/*
 * A video card that adds an equalizer, overlays, a cover, a replay overlay and button, and, when
 * the campaign defines one, a clickable engage area placed over the video. The engage area is
 * shown while playback runs and hidden when it stops, and its params are recomputed on each size
 * change. getMinHeight sizes the content from the video asset's aspect ratio.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elderix.sdk.util.ViewUtils;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.model.component.ComponentType;
import com.elderix.sdk.model.component.EngageArea;

public class VideoCardView extends VideoCard {
    /**
     * Stays null when the campaign has no engage area; every use checks for that.
     */
    protected View engageView = null;
    protected EngageArea engageArea = null;

    public VideoCardView(Context context, AdType2 adType, Campaign campaign, AdConfig adRequest) {
        super(context, adType, campaign, adRequest);
    }

    protected final View createEngageView() {
        View view = null;
        if (this.item.getComponents().contains(ComponentType.ENGAGE_AREA)) {
            // The area is fetched from the component list at the position of ENGAGE_AREA's
            // ordinal, so the list has to hold it at that index.
            this.engageArea = (EngageArea) this.item.getComponents().get(ComponentType.ENGAGE_AREA.ordinal());
            view = new View(this.context);
            view.setLayoutParams(this.engageLayoutParams());
        }
        return view;
    }

    protected final RelativeLayout.LayoutParams engageLayoutParams() {
        // Engage coordinates are given against a 720-wide frame; on a 360-wide card the ratio is
        // 0.5, so an area 200 wide at left 40 becomes 100 and 20 before scaleToCard.
        float ratio = (float) this.cardWidth / 720.0f;
        int width = this.scaleToCard((int) ((float) this.engageArea.getWidth() * ratio));
        int height = this.scaleToCard((int) ((float) this.engageArea.getHeight() * ratio));
        int left = (int) ((float) this.engageArea.getLeft() * ratio);
        int top = (int) ((float) this.engageArea.getTop() * ratio);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The margins go through scaleToCard like the width and height, so the area moves and
        // grows with the card in step.
        lp.leftMargin = this.scaleToCard(left);
        lp.topMargin = this.scaleToCard(top);
        return lp;
    }

    @Override
    protected void onLayoutReady(RelativeLayout relativeLayout) {
        super.onLayoutReady(relativeLayout);
        // The equalizer goes into the container before the container is added to the card, and the
        // views are then added in the listed order, so the replay button draws on top.
        this.containerLayout.addView(this.equalizerView);
        this.attachOverlays();
        ViewUtils.addViews(relativeLayout, new View[]{this.containerLayout, this.coverView, this.replayOverlay, this.replayButton});
        this.engageView = this.createEngageView();
        if (this.engageView != null) {
            this.engageView.setOnClickListener(this.clickListener);
            // The engage view is added last to the container, so it lies above the video and takes
            // taps there.
            this.containerLayout.addView(this.engageView);
        }

        this.addShadows((ViewGroup) relativeLayout);
        this.updateIndicatorVisibility(this.cardWidth);
    }

    @Override
    public final int getMinHeight() {
        VideoAsset asset = (VideoAsset) this.item.getAsset(AssetKey.VIDEO);
        int width = asset.getWidth();
        int height = asset.getHeight();
        // A 1920 by 1080 video on a 640-wide card gives 1080 × (640 / 1920) = 360, which is stored
        // in contentHeight; width 0 returns 0 and leaves it unchanged.
        return width == 0 ? 0 : (this.contentHeight = (int) ((float) height * ((float) this
                .cardWidth / (float) width)));
    }

    @Override
    public final void onPlaybackStarted() {
        super.onPlaybackStarted();
        if (this.engageView != null) {
            // The engage area is tappable only while the video plays, and onPlaybackStopped sets
            // it to GONE again.
            this.engageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPlaybackStopped() {
        super.onPlaybackStopped();
        if (this.engageView != null) {
            this.engageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSizeUpdated(int width) {
        super.onSizeUpdated(width);
        // The engage view only exists when the campaign has an engage area
        if (this.engageView != null) {
            this.engageView.setLayoutParams(this.engageLayoutParams());
        }
    }
}
