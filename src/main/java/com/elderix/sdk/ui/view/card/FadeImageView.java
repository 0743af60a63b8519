/*
 * Cross-fades a card through up to three image assets. onSizeChanged stacks one ImageView per
 * present asset over a white background, with only the first visible and opaque. An AnimationTick
 * posted about every 100 ms calls advanceAnimation, which adds up elapsed time and, once it
 * exceeds displayTime, fades the current image out and the next one in over transitionTime, with
 * listeners toggling visibility at the start and end. show resets timing and starts the tick
 * chain, hide removes it, and onSizeUpdated removes it, relays out and posts it again.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.unit.AdUnit;

import java.util.ArrayList;

public class FadeImageView extends BaseCard {
    /**
     * Absent assets get no ImageView, so childViews can hold zero to three entries.
     */
    private static final AssetKey[] imageSlots = new AssetKey[] {
            AssetKey.IMAGE1, AssetKey.IMAGE2, AssetKey.IMAGE3
    };

    /**
     * Stays -1 until onSizeChanged finds at least one image.
     */
    protected int currentIndex = -1;
    /**
     * -1 makes the next advanceAnimation call only record a timestamp without adding time.
     */
    protected long lastTimestamp = -1;
    protected long elapsedTime = 0;

    protected long displayTime = 3000;
    protected long transitionTime = 500;

    protected View backgroundView = null;

    public FadeImageView(Context context, AdType2 abtestingItem, Campaign item, AdConfig config) {
        super(context, abtestingItem, item, config);

        if (this.item.hasUnit(AdUnit.TRANSITION_TIME)) {
            this.transitionTime = (long) this.item.getUnitValue(AdUnit.TRANSITION_TIME);
        }
        if (this.item.hasUnit(AdUnit.DISPLAY_TIME)) {
            this.displayTime = (long) this.item.getUnitValue(AdUnit.DISPLAY_TIME);
        }

        // Unlike the carousel, negative values clamp to 0 instead of returning to the defaults.
        if (this.transitionTime < 0) {
            this.transitionTime = 0;
        }
        if (this.displayTime < 0) {
            this.displayTime = 0;
        }
    }

    /**
     * The image area spans the card width, with its height taken from computeImageHeight for IMAGE1.
     * TOP_PADDING is added to the margin only when hasPadding is set.
     */
    protected RelativeLayout.LayoutParams buildLayoutParams() {
        // All stacked image views and the background share this geometry, so each image covers the
        // same area.
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(this.cardWidth, this.computeImageHeight(AssetKey.IMAGE1));
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageLayoutParams.topMargin = (
                this.paddingPx +
                (this.hasPadding ? this.resourceManager.getValue(ConfigKeys.TOP_PADDING) : 0)
        );

        return imageLayoutParams;
    }

    @Override
    public final void onSizeChanged(int w) {
        super.onSizeChanged(w);

        RelativeLayout rl = container;
        RelativeLayout.LayoutParams imageLayoutParams = this.buildLayoutParams();

        this.backgroundView = new View(this.context);
        this.backgroundView.setLayoutParams(imageLayoutParams);
        this.backgroundView.setBackgroundColor(Color.WHITE);
        this.backgroundView.setId(10001);
        rl.addView(this.backgroundView);

        this.childViews = new ArrayList<View>();
        for (AssetKey assetKey : FadeImageView.imageSlots) {
            if (this.item.hasAsset(assetKey) == false) {
                continue;
            }

            ImageView imageView = new ImageView(this.context);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            // Every image view gets the same params object as the background, so they overlap
            // exactly.
            imageView.setLayoutParams(imageLayoutParams);
            imageView.setOnClickListener(this.clickListener);
            // Images start fully transparent and INVISIBLE; only index 0 is made visible and
            // opaque below, so the first fade has a visible view to fade out.
            ViewHelper.setAlpha(imageView, 0.0f);
            imageView.setVisibility(View.INVISIBLE);

            this.loadImage(assetKey, imageView);

            this.childViews.add(imageView);
            rl.addView(imageView);
        }

        // Reset so the first tick after a rebuild only records a timestamp.
        this.lastTimestamp = -1;
        if (this.childViews.size() > 0) {
            this.currentIndex = 0;

            View view = this.childViews.get(this.currentIndex);
            view.setVisibility(View.VISIBLE);

            ViewHelper.setAlpha(view, 1.0f);
        }

        // 加入AD Icon
        if ( this.hideAdIcon == false ) {
            this.adIcon = this.createIconView( false, 10001 );
            if ( this.adIcon != null ) {
                rl.addView( this.adIcon );
            }
        }

        // 加入sponsor icon
        if ( this.hideSponsorIcon == false ) {
            int fontSize = this.resourceManager.getValue( ConfigKeys.SPONSOR_FONT_SIZE );
            int margin = this.resourceManager.getValue( ConfigKeys.SPONSOR_MARGIN );
            int sponsorPadding = this.resourceManager.getValue( ConfigKeys.SPONSOR_PADDING );
            this.sponsorIcon = this.createSponsorView( fontSize, margin, sponsorPadding, false, 10001, false, false );
            if ( this.sponsorIcon != null ) {
                rl.addView( this.sponsorIcon );
            }
        }

        this.updateIndicatorVisibility(this.cardWidth);
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        return this.buildLayoutParams();
    }

    @Override
    protected final void onSizeUpdated(int width) {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }

        // The background and every image get fresh params built for the new width.
        this.backgroundView.setLayoutParams(this.buildLayoutParams());

        for (View view : this.childViews) {
            view.clearAnimation();

            ImageView imageView = (ImageView) view;
            imageView.setLayoutParams(this.buildLayoutParams());
        }

        // Called at once so the timestamp moves forward before the tick chain is posted again.
        this.advanceAnimation(System.currentTimeMillis());
        if (this.handler != null) {
            this.handler.postDelayed(this.tickRunnable, 100);
        }

        this.updateIndicatorVisibility(width);
        this.layoutViews();
    }

    @Override
    public final int getMinHeight() {
        // IMAGE1 must be an ImageAsset; its stored dimensions set the aspect ratio.
        ImageAsset imageAsset = (ImageAsset) this.item.getAsset(AssetKey.IMAGE1);
        int w = imageAsset.getWidth();
        int h = imageAsset.getHeight();

        // A zero dimension returns 0 and leaves contentHeight unchanged.
        if (w == 0 || h == 0) {
            return 0;
        } else {
            // Scales the image height to the card width: a 600×300 image on a 360-wide card gives
            // 300 × 0.6 = 180.
            this.contentHeight = (int) ((float) h * ((float) this.cardWidth / w));
            return this.contentHeight;
        }
    }

    /**
     * Returns true on every path; the timestamp is in milliseconds, and the first call after a
     * reset only stores it.
     */
    protected final boolean advanceAnimation( long timeStamp ) {
        if ( this.lastTimestamp == -1 ) {
            this.lastTimestamp = timeStamp;

        } else {
            this.elapsedTime += ( timeStamp - this.lastTimestamp );
            this.lastTimestamp = timeStamp;
            if ( this.elapsedTime > this.displayTime ) {
                int idx0 = this.currentIndex;

                // Wraps around with modulo: with three images the order is 0,1,2,0; with one image
                // both indexes are 0.
                this.currentIndex = ( this.currentIndex + 1 ) % this.childViews.size();
                int idx1 = this.currentIndex;

                View v0 = this.childViews.get(idx0);
                View v1 = this.childViews.get(idx1);

                ViewPropertyAnimator.animate(v0).alpha(0.0f).setDuration(this.transitionTime).setListener(new HideOnFadeOutListener(this, v0)).start();
                ViewPropertyAnimator.animate(v1).alpha(1.0f).setDuration(this.transitionTime).setListener(new ShowOnFadeInListener(this, v1)).start();

                // Starting the count at -transitionTime makes each image stay for displayTime
                // after its fade finishes. With 3000 and 500, the next fade begins about 3500 ms
                // after this one starts, up to one 100 ms tick late.
                this.elapsedTime = -this.transitionTime;
            }
        }

        return true;
    }

    Runnable tickRunnable = new AnimationTick(this);

    @Override
    public final boolean show() {
        if ( super.show() == false ) {
            return false;
        }
        // Timing restarts on every show, so the first image after a show waits a full displayTime.
        this.lastTimestamp = -1;
        this.elapsedTime = 0;

        this.advanceAnimation( System.currentTimeMillis() );
        if (this.handler != null) {
            this.handler.removeCallbacks(this.tickRunnable);
            // Removing first keeps only one tick chain posted.
            this.handler.postDelayed(this.tickRunnable, 100);
        }
        return true;
    }

    @Override
    public final boolean hide() {
        if ( super.hide() == false ) {
            return false;
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }
        return true;
    }

    /**
     * Sets the animated view to INVISIBLE when the animation ends. The view keeps its layout
     * space.
     */
    static final class HideOnFadeOutListener implements Animator.AnimatorListener {
        final FadeImageView owner;
        final View view;

        HideOnFadeOutListener(final FadeImageView owner, final View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public final void onAnimationStart(final Animator animation) {
        }

        @Override
        public final void onAnimationEnd(final Animator animation) {
            this.view.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void onAnimationCancel(final Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(final Animator animation) {
        }
    }

    /**
     * Sets the view VISIBLE when the animation starts, so it shows from the first frame.
     */
    static final class ShowOnFadeInListener implements Animator.AnimatorListener {
        final FadeImageView owner;
        final View view;

        ShowOnFadeInListener(final FadeImageView owner, final View view) {
            this.owner = owner;
            this.view = view;
        }

        @Override
        public final void onAnimationStart(final Animator animation) {
            this.view.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onAnimationEnd(final Animator animation) {
        }

        @Override
        public final void onAnimationCancel(final Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(final Animator animation) {
        }
    }

    /**
     * Each run advances the animation and posts the owner's tickRunnable again after 100 ms; an
     * exception skips the repost and ends the chain.
     */
    static final class AnimationTick implements Runnable {
        final FadeImageView owner;

        AnimationTick(final FadeImageView owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            try {
                this.owner.advanceAnimation(System.currentTimeMillis());
                if (this.owner.handler != null) {
                    this.owner.handler.postDelayed(this.owner.tickRunnable, 100L);
                }
            }
            catch (Exception ex) {
            }
        }
    }
}
