/*
 * Base ad card view that sizes a card to the screen and builds its root RelativeLayout.
 * onSizeChanged clamps the requested width through onVolumeChanged and creates a new container. It
 * hands that container to the onLayoutReady hook and, when contentView is set, adds a card-sized
 * CallbackRelativeLayout before the container's last child. onWindowFocus repeats the width
 * calculation, resizes the same views and then calls the onSizeUpdated hook. The image, width and
 * offset helpers scale configured sizes by the ratio of cardWidth to the configured CARD_WIDTH, so
 * they return new numbers after each resize.
 */
package com.elderix.sdk.ui.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.StorageManager;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.AssetType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.ui.view.CallbackRelativeLayout;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;

public class BaseCard extends AdBaseView {
    /**
     * Parsed into backgroundColor, the default fill of the card's root or content layout.
     */
    final String borderColorHex = "#E7E7E7";
    protected static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#999999");

    /**
     * Storage from the SDK manager, fetched once in the constructor.
     */
    protected StorageManager settings = null;

    /**
     * Inner layout that is built only when hasPadding holds; getContentView returns it only while
     * container is null.
     */
    protected RelativeLayout contentLayout = null;
    protected View shadowTop = null;
    protected View shadowBottom = null;
    protected View shadowLeft = null;
    protected View shadowRight = null;
    protected ImageView badgeImage = null;

    protected ArrayList<View> childViews = null;

    protected RelativeLayout swipeLayout = null;
    protected ImageView arrowImage = null;
    protected TextView titleView = null;
    protected LinearLayout footerLayout = null;
    protected TextView descriptionView = null;
    protected TextView actionView = null;

    protected boolean isDisabled = false;

    /**
     * Shadow thickness on each side; it counts twice in both getAdWidth and computeHeight, and it
     * is 0 whenever hasPadding is false.
     */
    protected int paddingPx = 0;
    /**
     * Content height before padding; computeHeight builds the card height on top of it.
     */
    protected int contentHeight = 0;
    protected int cardWidth = 0;
    protected int backgroundColor = Color.parseColor(borderColorHex);
    /**
     * Widest card that keeps the baseWidth:baseHeight ratio on screen, recomputed in
     * onVolumeChanged.
     */
    protected int maxWidth = 0;
    /**
     * Card size taken from getAdWidth/getAdHeight the first time onVolumeChanged runs, and kept as
     * the reference for maxWidth.
     */
    protected int baseWidth = 0;
    protected int baseHeight = 0;

    /**
     * Chooses between wrapping content in contentLayout with shadows and painting container
     * directly; onSizeChanged sets it to false.
     */
    protected boolean hasPadding = true;

    /**
     * Forwards clicks to clickListener as it stands when the click happens, so that listener can
     * be set or replaced after the container is built.
     */
    protected View.OnClickListener clickListener2 = null;
    /**
     * Card-sized layer that passes events to contentView; it exists only if contentView was set
     * when onSizeChanged ran.
     */
    protected CallbackRelativeLayout swipeIndicator = null;

    public BaseCard(Context context, AdType2 adType, Campaign campaign, AdConfig adConfig) {
        super(context, adType, campaign, adConfig);

        settings = AdSdkManager.getInstance(context).getStorage();

        // Starts from the configured width; onVolumeChanged replaces it with the clamped width.
        cardWidth = resourceManager.getValue(ConfigKeys.CARD_WIDTH);

        clickListener2 = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if ( clickListener != null ) {
                    clickListener.onClick(v);
                }
            }
        };
    }

    @SuppressLint("NewApi")
    @Override
    public void onSizeChanged(int width) {
        super.onSizeChanged(width);

        // The root layout is rebuilt on every call, so views added by an earlier call are not
        // carried over.
        RelativeLayout layout = new RelativeLayout(context);
        hasPadding = false;

        // hasPadding was cleared just above, so paddingPx becomes 0 here.
        paddingPx = hasPadding ? resourceManager.getValue(ConfigKeys.CARD_SHADOW_SIZE) : 0;

        // Runs before any layout params are built, so cardWidth is already clamped when the swipe
        // indicator below takes its width.
        onVolumeChanged(width);
        container = layout;

        container.setEnabled(false);
        container.setOnClickListener(clickListener2);

        if ( hasPadding ) {
            contentLayout = new RelativeLayout(context);
            contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, computeHeight()));

            int paddingTop = hasPadding ? resourceManager.getValue(ConfigKeys.CARD_PADDING_VERTICAL) : 0;
            int paddingSide = hasPadding ? resourceManager.getValue(ConfigKeys.CARD_PADDING_HORIZONTAL) : 0;
            if ( !hasPadding || null == contentLayout ) {
                container.setPadding(paddingSide, paddingTop, paddingSide, paddingTop);
            } else {
                contentLayout.setPadding(paddingSide, paddingTop, paddingSide, paddingTop);
            }

            contentLayout.setBackgroundColor(backgroundColor);
            container.addView(contentLayout);

            // Subclasses fill the card by overriding onLayoutReady; it receives the layout that
            // carries the size and background.
            onLayoutReady(contentLayout);
        } else {
            // WRAP_CONTENT width with a fixed height; for example, contentHeight 400 with no
            // padding gives a height of 400.
            container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, computeHeight()));
            container.setBackgroundColor(backgroundColor);

            onLayoutReady(container);
        }

        if ( null != contentView ) {
            swipeIndicator = new CallbackRelativeLayout(context);
            swipeIndicator.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, computeHeight()));

            swipeIndicator.setBackgroundDrawable(null);
            swipeIndicator.setListener(contentView);
            // Index childCount - 1 places the indicator before the last child already added; with
            // no children the index is -1, which addView treats as appending.
            container.addView(swipeIndicator, container.getChildCount() - 1);
        }
    }

    @Override
    public final View getContentView() {
        return container != null ? container : contentLayout;
    }

    protected int computeHeight() {
        // For example, contentHeight 400, paddingPx 6 and CARD_PADDING_VERTICAL 10 with hasPadding
        // true give 400 + 12 + 20 = 432; with hasPadding false only contentHeight + 2 × paddingPx
        // counts.
        return contentHeight + paddingPx * 2 + (hasPadding ? resourceManager.getValue(ConfigKeys.CARD_PADDING_VERTICAL) * 2 : 0);
    }

    protected int getMinHeight() {
        return 300;
    }

    @Override
    public final int getAdWidth() {
        return cardWidth + paddingPx * 2;
    }
    @Override
    public final int getAdHeight() {
        getMinHeight();
        return computeHeight();
    }

    /**
     * Empty hook, called once per onSizeChanged after the layout's size and background are set and
     * before the swipe indicator is added.
     */
    protected void onLayoutReady(RelativeLayout layout) {
    }

    /**
     * Returns 0 for assets that are neither image nor video. Swipe and slider formats use the
     * configured image height scaled to the card and ignore the asset size; other formats keep the
     * asset's aspect ratio at cardWidth.
     */
    protected final int computeImageHeight(AssetKey key) {
        Asset asset = item.getAsset(key);

        int imgWidth = 0;
        int imgHeight = 0;
        if ( AssetType.IMAGE == asset.getType() ) {
            ImageAsset image = (ImageAsset) asset;
            imgWidth = image.getWidth();
            imgHeight = image.getHeight();
        } else if ( AssetType.VIDEO == asset.getType() ) {
            VideoAsset video = (VideoAsset) asset;
            imgWidth = video.getWidth();
            imgHeight = video.getHeight();
        } else {
            return 0;
        }

        int height = 0;
        float scale = (float) cardWidth / (float) imgWidth;

        switch (item.getFormat()) {
            case CARD_ANIMATION_SWIPE: {
                height = scaleToCard(resourceManager.getValue(ConfigKeys.SWIPE_IMAGE_HEIGHT));
            } break;

            case CARD_ANIMATION_SWIPE_BRANDCARD: {
                imgHeight = resourceManager.getValue(ConfigKeys.CARD_WIDTH);
                height = scaleToCard(resourceManager.getValue(ConfigKeys.BRANDCARD_IMAGE_HEIGHT));
            } break;

            case CARD_ANIMATION_SLIDER: {
                height = scaleToCard(resourceManager.getValue(ConfigKeys.SWIPE_IMAGE_HEIGHT));
            } break;

            default: {
                // For example, cardWidth 360 and a 720×480 image give a scale of 0.5 and a height
                // of 240.
                height = (int) Math.floor((float) imgHeight * scale);
            } break;
        }

        return height;
    }

    /**
     * Swipe formats fit the asset to the configured image height and then scale that width to the
     * card; every other format returns about cardWidth.
     */
    protected final int computeImageWidth(AssetKey key) {
        Asset asset = item.getAsset(key);

        int imgWidth = 0;
        int imgHeight = 0;
        if ( AssetType.IMAGE == asset.getType() ) {
            ImageAsset image = (ImageAsset) asset;
            imgWidth = image.getWidth();
            imgHeight = image.getHeight();
        } else if ( AssetType.VIDEO == asset.getType() ) {
            VideoAsset video = (VideoAsset) asset;
            imgWidth = video.getWidth();
            imgHeight = video.getHeight();
        } else {
            return 0;
        }

        int width = 0;

        switch (item.getFormat()) {
            case CARD_ANIMATION_SWIPE: {
                float scale = (float)resourceManager.getValue(ConfigKeys.SWIPE_IMAGE_HEIGHT) / (float)imgHeight;
                // For example, SWIPE_IMAGE_HEIGHT 200 and a 300×400 image give a scale of 0.5 and
                // 150 px, which scaleToCard then adjusts to the current card size.
                width = scaleToCard((int)(scale * (float)imgWidth));
            } break;

            case CARD_ANIMATION_SWIPE_BRANDCARD: {
                float scale = (float)resourceManager.getValue(ConfigKeys.BRANDCARD_IMAGE_HEIGHT) / (float)imgHeight;
                width = scaleToCard((int)(scale * (float)imgWidth));
            } break;

            default: {
                // scaleToCard of CARD_WIDTH is floor(cardWidth), up to float rounding.
                width = scaleToCard(resourceManager.getValue(ConfigKeys.CARD_WIDTH));
            } break;
        }

        return width;
    }

    /**
     * The configured SWIPE_OFFSET scaled to the card for the two swipe formats; every other
     * format, the slider included, gets 0.
     */
    protected final int getSwipeOffset() {
        int offset = 0;
        switch (item.getFormat()) {
            case CARD_ANIMATION_SWIPE: {
                offset = scaleToCard(resourceManager.getValue(ConfigKeys.SWIPE_OFFSET));
            } break;

            case CARD_ANIMATION_SWIPE_BRANDCARD: {
                offset = scaleToCard(resourceManager.getValue(ConfigKeys.SWIPE_OFFSET));
            } break;

            default: {
            } break;
        }

        return offset;
    }

    @Override
    public final void onVolumeChanged(int width) {
        // The base size is retaken on each call until both values are non-zero, for example while
        // contentHeight is still 0.
        if ( 0 == baseWidth || 0 == baseHeight ) {
            baseWidth = getAdWidth();
            baseHeight = getAdHeight();
        }

        float wRatio;
        float hRatio;
        int orientation = super.context.getResources().getConfiguration().orientation;
        // 2 is Configuration.ORIENTATION_LANDSCAPE; in that case the resource manager's height is
        // compared with the card width and its width with the card height.
        if (orientation == 2) {
            wRatio = (float) resourceManager.getHeight() / (float)baseWidth;
            hRatio = (float) resourceManager.getWidth() / (float)baseHeight;
        } else {
            wRatio = (float) resourceManager.getWidth() / (float)baseWidth;
            hRatio = (float) resourceManager.getHeight() / (float)baseHeight;
        }

        // For example, a base of 360×432 on 1080×1920 in portrait gives wRatio 3 and hRatio ≈4.44,
        // so maxWidth = 1080.
        maxWidth = (int)((float)baseWidth * Math.min(wRatio, hRatio));

        // A zero result falls back to the full screen width.
        if ( 0 == maxWidth ) {
            maxWidth = resourceManager.getWidth();
        }

        // Integer.MIN_VALUE asks for the configured card width and skips the maxWidth cap; other
        // non-positive widths become 0, and larger ones are capped at maxWidth.
        if ( width == Integer.MIN_VALUE ) {
            width = resourceManager.getValue(ConfigKeys.CARD_WIDTH);
        } else if ( width <= 0 ) {
            width = 0;
        } else if ( width > maxWidth ) {
            width = maxWidth;
        }

        cardWidth = width;

        getMinHeight();
    }

    @Override
    public final void onWindowFocus(int width) {
        // detached stays true for the whole resize and is cleared after onSizeUpdated. container,
        // and swipeIndicator when contentView is set, must already exist from onSizeChanged.
        detached = true;

        // The width is clamped first so the swipe indicator below gets the new cardWidth.
        onVolumeChanged(width);

        if ( hasPadding ) {
            contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, computeHeight()));
        } else {
            container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, computeHeight()));
        }

        if ( contentView != null ) {
            swipeIndicator.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, computeHeight()));
        }

        // Subclasses resize their own children here, after the card's own layout params are
        // updated.
        onSizeUpdated(width);
        detached = false;
    }

    protected void onSizeUpdated(int width) {
    }

    /**
     * Hides sponsorIcon when width is below half the screen width; for example, 500 on a 1080
     * screen (≈0.46) hides it and 600 shows it.
     */
    protected void updateIndicatorVisibility(int width) {
        if ( ((float) width / (float) resourceManager.getWidth()) < 0.5f ) {
            if ( sponsorIcon != null ) {
                sponsorIcon.setVisibility(View.GONE);
            }
        } else {
            if ( sponsorIcon != null ) {
                sponsorIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For example, cardWidth 540 with CARD_WIDTH 360 scales a src of 200 to floor(1.5 × 200) =
     * 300.
     */
    protected final int scaleToCard(int src) {
        return (int)Math.floor((float)cardWidth / resourceManager.getValue(ConfigKeys.CARD_WIDTH) * src);
    }

    /**
     * Surrounds the view with id 10001 with four nine-patch shadows paddingPx thick. The shadows
     * use ids 10003 to 10006 and refer to each other by them, so other children of layout must not
     * use those ids.
     */
    protected void addShadows(ViewGroup layout) {
        if ( hasPadding ) {
            // Shadows reach down to the view below the cover when there is one
            int id = layout.findViewById(10002) != null ? 10002 : 10001;

            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(paddingPx, RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.LEFT_OF, 10001);
            leftParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
            leftParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);
            shadowLeft = new View(context);
            shadowLeft.setId(10005);
            shadowLeft.setLayoutParams(leftParams);
            shadowLeft.setBackgroundDrawable(drawableLoader.getDrawable("shadow_left.9.png"));

            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, paddingPx);
            // The top shadow sits above the left shadow and spans from its left edge to the right
            // edge of 10001, which covers the top-left corner.
            topParams.addRule(RelativeLayout.ABOVE, 10005);
            topParams.addRule(RelativeLayout.ALIGN_LEFT, 10005);
            topParams.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
            shadowTop = new View(context);
            shadowTop.setId(10003);
            shadowTop.setLayoutParams(topParams);
            shadowTop.setBackgroundDrawable(drawableLoader.getDrawable("shadow_top.9.png"));

            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(paddingPx, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.RIGHT_OF, 10001);
            // The right shadow starts at the top shadow's top, so it also covers the top-right
            // corner.
            rightParams.addRule(RelativeLayout.ALIGN_TOP, 10003);
            rightParams.addRule(RelativeLayout.ALIGN_BOTTOM, id);

            shadowRight = new View(context);
            shadowRight.setId(10006);
            shadowRight.setLayoutParams(rightParams);
            shadowRight.setBackgroundDrawable(drawableLoader.getDrawable("shadow_right.9.png"));

            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, paddingPx);
            // The bottom shadow spans from the top shadow's left to the right shadow's right,
            // closing both lower corners.
            bottomParams.addRule(RelativeLayout.BELOW, id);
            bottomParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
            bottomParams.addRule(RelativeLayout.ALIGN_RIGHT, 10006);
            shadowBottom = new View(context);
            shadowBottom.setId(10004);
            shadowBottom.setLayoutParams(bottomParams);
            shadowBottom.setBackgroundDrawable(drawableLoader.getDrawable("shadow_bottom.9.png"));

            ViewUtils.addViews(layout, new View[]{shadowLeft, shadowTop, shadowRight, shadowBottom});
        }
    }
}
