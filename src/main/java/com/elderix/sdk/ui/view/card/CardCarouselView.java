/*
 * Builds a horizontally scrolling carousel card from the campaign's image assets, optionally
 * shuffled, and moves it with a self-reposting runnable on the card's handler. onSizeChanged calls
 * setupViews, which creates the background view and a CardListView fed by a TimelineAdapter;
 * listView exists only after that, so show, onTouch and stopTracking need it to have run first.
 * show starts the scroll chain unless the user swiped, while hide, a horizontal swipe past the
 * list's threshold and resizes stop it. Item clicks dispatch card-level and item-level trigger
 * events, and stopTracking reports duration, interaction and per-creative counts before clearing
 * those counts.
 */
package com.elderix.sdk.ui.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.TriggerEvent;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.AdModelUtil;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.unit.AdUnit;
import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.tracking.JsonKeys;
import com.elderix.sdk.tracking.JsonUtils;
import com.elderix.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CardCarouselView extends BaseCard implements View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Slots are scanned in this order and absent or null assets are skipped, so creatives holds
     * between zero and eight entries.
     */
    private static final AssetKey[] imageSlots = new AssetKey[] {
            AssetKey.IMAGE1, AssetKey.IMAGE2, AssetKey.IMAGE3, AssetKey.IMAGE4,
            AssetKey.IMAGE5, AssetKey.IMAGE6, AssetKey.IMAGE7, AssetKey.IMAGE8
    };

    /**
     * displayTime and transitionTime keep these defaults unless the campaign carries the matching
     * unit, and a negative unit value falls back to the same defaults.
     */
    protected long displayTime = 3000;
    protected long transitionTime = 500;
    protected long speed = 220;
    protected long delayTime = 0;

    /**
     * -1 marks that no impression is being timed; startTracking sets the start time and
     * stopTracking puts -1 back.
     */
    private long impressionStartTime = -1;

    protected int currentPosition = 0;
    /**
     * Pixels passed to scrollBy on each tick; setupViews and onSizeUpdated re-read it through
     * getScrollStep so a subclass can change it.
     */
    protected int scrollStep = 3;

    private float touchStartX = 0.0f;
    private float touchStartY = 0.0f;

    /**
     * Delay between scroll ticks in milliseconds, stored as a float and truncated to long when
     * posted.
     */
    protected float interval = 0.0f;

    protected boolean autoplayEnabled = true;
    /**
     * clicked is set by onItemClick and swiped by onTouch; show uses both to decide whether
     * auto-scroll resumes.
     */
    protected boolean clicked = false;
    protected boolean swiped = false;
    /**
     * Tracks whether the scroll chain should be running, so onSizeUpdated knows whether to repost
     * it after a resize.
     */
    private boolean scrollActive = false;

    protected View backgroundView = null;

    protected CardListView listView = null;

    protected ArrayList<Asset> creatives = null;

    /**
     * Holds keys of trigger events already dispatched; the first dispatch for a key is flagged
     * active and later ones are not.
     */
    protected Set<String> trackedKeys = new HashSet<String>();

    public CardCarouselView(Context context, AdType2 abtestingItem, Campaign item, AdConfig config) {
        super(context, abtestingItem, item, config);

        if (this.item.hasUnit(AdUnit.TRANSITION_TIME)) {
            this.transitionTime = (long) this.item.getUnitValue(AdUnit.TRANSITION_TIME);
        }
        if (this.item.hasUnit(AdUnit.DISPLAY_TIME)) {
            this.displayTime = (long) this.item.getUnitValue(AdUnit.DISPLAY_TIME);
        }
        if (this.item.hasUnit(AdUnit.SPEED)) {
            this.speed = (long) this.item.getUnitValue(AdUnit.SPEED);
        }

        boolean shuffle = false;
        if (this.item.hasUnit(AdUnit.SHUFFLE)) {
            shuffle = this.item.getUnitFlag(AdUnit.SHUFFLE);
        }

        // Only negative values are replaced, so a zero from the campaign is kept as zero.
        if (this.transitionTime < 0) {
            this.transitionTime = 500;
        }
        if (this.displayTime < 0) {
            this.displayTime = 3000;
        }

        this.creatives = new ArrayList<Asset>();
        // childViews starts empty here because carousel items are produced by the adapter, not
        // added as child views.
        this.childViews = new ArrayList<View>();

        for (AssetKey assetKey : CardCarouselView.imageSlots) {
            if (this.item.hasAsset(assetKey) == false) {
                continue;
            }
            Asset asset = this.item.getAsset(assetKey);
            if (asset == null) {
                continue;
            }
            this.creatives.add(asset);
        }

        // Fisher–Yates shuffle: at step i, j is picked uniformly from i to totalCount-1 and the
        // two entries are swapped. With three creatives, step 0 picks j in 0..2 and step 1 picks j
        // in 1..2; with zero or one creative the loop does not run.
        if (shuffle) {
            int totalCount = this.creatives.size();
            for (int i = 0; i < totalCount - 1; i++) {
                int j = new Random().nextInt(totalCount - i) + i;

                Asset iThVal = this.creatives.get(j);
                Asset jThVal = this.creatives.get(i);

                this.creatives.set(i, iThVal);
                this.creatives.set(j, jThVal);
            }
        }

        // Read through getFrameInterval so a subclass can change the tick rate.
        this.interval = this.getFrameInterval();
    }

    /**
     * Used for the background view and as the card's own layout; height is CAROUSEL_HEIGHT scaled
     * to the card, and TOP_PADDING joins paddingPx only when hasPadding is set.
     */
    protected final RelativeLayout.LayoutParams buildLayoutParams() {
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                this.cardWidth, this.scaleToCard(this.resourceManager.getValue(ConfigKeys.CAROUSEL_HEIGHT))
        );
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageLayoutParams.topMargin = (
                this.paddingPx +
                (this.hasPadding ? this.resourceManager.getValue(ConfigKeys.TOP_PADDING) : 0)
        );
        return imageLayoutParams;
    }

    /**
     * The list's height comes from IMAGE1's computed image height rather than CAROUSEL_HEIGHT, so
     * the list and the background can differ in height.
     */
    protected final RelativeLayout.LayoutParams buildListLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                this.cardWidth, this.computeImageHeight(AssetKey.IMAGE1)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (
                this.paddingPx +
                (this.hasPadding ? this.resourceManager.getValue(ConfigKeys.TOP_PADDING) : 0)
        );
        return layoutParams;
    }

    protected int getScrollStep() {
        return this.scrollStep;
    }

    protected float getFrameInterval() {
        // Truncated to 16 ms when passed to postDelayed.
        return 16.666668f;
    }

    @Override
    public final void onSizeChanged(int w) {
        // Every call runs setupViews, which adds a new set of views to container.
        super.onSizeChanged(w);
        this.setupViews(this.container);
    }

    @Override
    public final boolean startTracking() {
        if ( super.startTracking() == false ) {
            return false;
        }
        // The start time is recorded only when the base class accepted the start.
        this.impressionStartTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public final boolean stopTracking() {
        if ( super.stopTracking() == false ) {
            return false;
        }

        try {
            // Elapsed milliseconds since startTracking.
            long duration = System.currentTimeMillis() - this.impressionStartTime;

            JSONArray jsonArray = new JSONArray();

            // getCreativeCounts returns null before an adapter is attached; the
            // NullPointerException that follows is caught below, so no event is sent.
            Set<String> creatives = this.listView.getCreativeCounts().keySet();
            for ( String creativeName : creatives ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put( "creative_name", creativeName );
                jsonObject.put( "count", this.listView.getCreativeCounts().get( creativeName ) );
                jsonArray.put( jsonObject );
            }
            // The impression counts as active if the user clicked an item or swiped since the last
            // show.
            boolean active = this.clicked || this.swiped;
            JSONObject data = new JSONObject();
            JsonUtils.put( data, JsonKeys.CAMPAIGN_ID, this.item.getId() );
            JsonUtils.put( data, JsonKeys.SEQUENCE, this.item.getSequence() );
            JsonUtils.put( data, JsonKeys.DURATION, duration );
            JsonUtils.put( data, JsonKeys.ACTIVE, active );
            JsonUtils.put( data, JsonKeys.CREATIVES, jsonArray );
            JsonUtils.put( data, JsonKeys.TEXT, this.text );
            AdSdkManager.getInstance( this.context ).trackEvent(
                    TriggerType.CREATIVE_IMPRESSION.toString(), data );

        } catch (Exception ex) {
            // Exceptions and Errors are both logged, so a failure while building or sending the
            // event still lets the reset below run.
            Logger.logException(ex);
        } catch (Error error) {
            Logger.logException(error);
        }

        // Clearing the start time and the adapter's counts makes the next impression report from
        // zero.
        this.impressionStartTime = -1;
        this.listView.resetView();

        return true;
    }

    @Override
    public final boolean show() {
        if ( super.show() == false ) {
            return false;
        }
        // A swipe survives into this show only if a click followed it; otherwise it is forgotten
        // and auto-scroll resumes.
        if (this.clicked == false) {
            this.swiped = false;
        }
        this.clicked = false;

        boolean autoScroll = this.swiped == false;
        if ( autoScroll ) {
            // Removing pending callbacks first keeps at most one scroll chain posted when show is
            // called repeatedly.
            this.handler.removeCallbacks( this.scrollRunnable );
            this.handler.postDelayed( this.scrollRunnable, (long) this.interval );
            this.scrollActive = true;
        }

        // Has the adapter recycle at the list's current scroll offset.
        this.listView.initState();

        return true;
    }

    @Override
    public final boolean hide() {
        if (super.hide() == false) {
            return false;
        }
        this.cancelScroll();
        return true;
    }

    @Override
    public final int getMinHeight() {
        // Also stores the result in contentHeight as a side effect.
        this.contentHeight = this.scaleToCard( this.resourceManager.getValue( ConfigKeys.CAROUSEL_HEIGHT ) );
        return this.contentHeight;
    }

    /**
     * Each run scrolls by scrollStep and posts itself again after interval, so the chain keeps
     * going until removeCallbacks cancels it or handler is null. The slider format animates each
     * step over transitionTime, other formats use 1. Because the repost sits inside the try, an
     * exception ends the chain silently.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                if ( handler != null ) {
                    listView.scrollBy(
                            scrollStep,
                            item.getFormat() == AdModelUtil.CARD_ANIMATION_SLIDER ?
                                (int) transitionTime : 1
                    );
                    handler.postDelayed( this, (long) interval );
                }
            } catch (Exception e) { }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Setting clicked keeps any earlier swipe in effect across the next show.
        this.clicked = true;

        // Flips contains into "first time for this key": true when the key was absent, which also
        // records it. Three events go out per tap: card-level click tracking keyed "*", then
        // item-level click tracking and click keyed by the image title. Example: the first tap on
        // item "A" marks all three active; a second tap on "A" marks none; a later tap on "B"
        // marks only B's two.
        boolean containsCardTrackingKey = this.trackedKeys.contains(
                TriggerType.CLICK_TRACKING.toString());
        if (containsCardTrackingKey == false) {
            containsCardTrackingKey = true;
        } else {
            containsCardTrackingKey = false;
        }

        if (containsCardTrackingKey) {
            this.trackedKeys.add(TriggerType.CLICK_TRACKING.toString());
        }

        TriggerEvent cardEvent = new TriggerEvent();
        cardEvent.campaign = this.item;
        cardEvent.delaySeconds = this.displayMode;
        cardEvent.tag = this.adId;
        cardEvent.triggerKey = "*";
        cardEvent.isDismissable = this.isPlaying();
        cardEvent.source = this.getControllerTag();
        cardEvent.isActive = containsCardTrackingKey;
        // An active event is always enabled; otherwise it is enabled only if the campaign defines
        // CLICK_TRACKING.
        cardEvent.isEnabled = containsCardTrackingKey ?
            true : this.item.hasEvent(TriggerType.CLICK_TRACKING);
        cardEvent.type = TriggerType.CLICK_TRACKING;
        AdSdkManager.getInstance(this.context).dispatchTrigger(this.getControllerTag(), cardEvent);

        // The tapped row is searched for an ActionImageView under id 2000, then 10004; when
        // neither is found only the card-level event above is sent.
        ActionImageView actionImageView = (ActionImageView) view.findViewById(2000);
        if (actionImageView == null) {
            actionImageView = (ActionImageView) view.findViewById(10004);
        }
        if (actionImageView != null) {
            boolean containsItemTrackingKey = this.trackedKeys.contains(
                    actionImageView.title + "_" + TriggerType.CLICK_TRACKING);
            if (containsItemTrackingKey == false) {
                containsItemTrackingKey = true;
            } else {
                containsItemTrackingKey = false;
            }

            if (containsItemTrackingKey) {
                this.trackedKeys.add(actionImageView.title + "_" + TriggerType.CLICK_TRACKING);
            }

            TriggerEvent itemEvent = new TriggerEvent();
            itemEvent.campaign = this.item;
            itemEvent.delaySeconds = this.displayMode;
            itemEvent.tag = this.adId;
            itemEvent.isDismissable = this.isPlaying();
            itemEvent.triggerKey = actionImageView.title;
            itemEvent.source = this.getControllerTag();
            itemEvent.isActive = containsItemTrackingKey;
            itemEvent.isEnabled = containsItemTrackingKey ?
                    true : this.item.hasEvent(TriggerType.CLICK_TRACKING);
            itemEvent.type = TriggerType.CLICK_TRACKING;
            AdSdkManager.getInstance(this.context).dispatchTrigger(this.getControllerTag(), itemEvent);

            boolean containsClickKey = this.trackedKeys.contains(
                    actionImageView.title + "_" + TriggerType.CLICK);
            if (containsClickKey == false) {
                containsClickKey = true;
            } else {
                containsClickKey = false;
            }

            if (containsClickKey) {
                this.trackedKeys.add(actionImageView.title + "_" + TriggerType.CLICK);
            }

            TriggerEvent clickEvent = new TriggerEvent();
            clickEvent.campaign = this.item;
            clickEvent.delaySeconds = this.displayMode;
            clickEvent.tag = this.adId;
            clickEvent.isDismissable = this.isPlaying();
            clickEvent.triggerKey = actionImageView.title;
            clickEvent.source = this.getControllerTag();
            clickEvent.isActive = containsClickKey;
            // Unlike the two tracking events, this one falls back to whether the campaign defines
            // CLICK.
            clickEvent.isEnabled = containsClickKey ?
                    true : this.item.hasEvent(TriggerType.CLICK);
            clickEvent.type = TriggerType.CLICK;
            AdSdkManager.getInstance(this.context).dispatchTrigger(this.getControllerTag(), clickEvent);
        }
    }

    /**
     * Always returns false, so the list still receives every touch and keeps its own scrolling and
     * click handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                this.touchStartX = x;
                this.touchStartY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int diffX = (int) ( this.touchStartX - x );
                int diffY = (int) ( this.touchStartY - y );

                // Ties count as horizontal. Example: down at (100,50), move to (40,60) gives diffX
                // 60 and diffY -10, so 60 is checked against the list's threshold.
                boolean isSwipe = Math.abs( diffY ) <= Math.abs( diffX );
                if (isSwipe == false) {
                    return false;
                }

                int diff = Math.abs( diffX );
                if ( this.listView.isPastThreshold( diff ) ) {
                    this.swiped = true;
                    // Once a swipe passes the threshold, auto-scroll stays off until show decides
                    // to resume it.
                    this.cancelScroll();
                }
                break;
        }

        return false;
    }

    @Override
    protected final RelativeLayout.LayoutParams createLayoutParams() {
        return this.buildLayoutParams();
    }

    protected void setupViews(RelativeLayout rl) {
        // Refreshed before building views so a subclass override of getScrollStep takes effect.
        this.scrollStep = this.getScrollStep();

        // Background view
        this.backgroundView = new View(this.context);
        this.backgroundView.setLayoutParams(this.buildLayoutParams());
        // The sponsor view below is positioned relative to the list's id, and the ad icon receives
        // this id.
        this.backgroundView.setId(10001);
        rl.addView(this.backgroundView);

        this.addShadows(rl);

        // Adapter
        TimelineAdapter adapter = new TimelineAdapter(this, this.context, this.creatives, this.item);
        this.listView = new CardListView(this, this.context);
        this.listView.setLayoutParams(this.buildListLayoutParams());
        this.listView.setId(6000);
        this.listView.setOnTouchListener(this);
        this.listView.setOnItemClickListener(this);
        // Set before attachAdapter so the scroll target computed there already uses autoScroll
        // true.
        this.listView.setAutoScroll(true);
        // Paging is on only for the slider format, matching scrollRunnable's use of transitionTime
        // for that format.
        this.listView.setPagingEnabled(
                this.item.getFormat() == AdModelUtil.CARD_ANIMATION_SLIDER
        );
        // attachAdapter both installs the adapter and sets the scroll target from its cycle
        // length.
        this.listView.attachAdapter(adapter);
        rl.addView(this.listView);

        // icons and texts
        if (this.hideAdIcon == false) {
            this.adIcon = this.createIconView(false, 10001);
            if (this.adIcon != null) {
                rl.addView( this.adIcon );
            }
        }
        if (this.hideSponsorIcon == false) {
            int fontSize = this.resourceManager.getValue(ConfigKeys.SPONSOR_FONT_SIZE);
            int margin = this.resourceManager.getValue(ConfigKeys.SPONSOR_MARGIN);
            int sponsorPadding = this.resourceManager.getValue(ConfigKeys.SPONSOR_PADDING);
            this.sponsorIcon = this.createSponsorView(
                    fontSize, margin, sponsorPadding, false, 6000, false, false);
            if (this.sponsorIcon != null) {
                rl.addView(this.sponsorIcon);
            }
        }

        this.updateIndicatorVisibility( this.cardWidth );
    }

    @Override
    protected void onSizeUpdated(int width) {
        // The scroll chain is stopped for the resize and reposted after the views are updated if
        // it was running.
        this.handler.removeCallbacks(this.scrollRunnable);
        super.onSizeUpdated(width);

        this.scrollStep = this.getScrollStep();

        // Layout params are rebuilt from the new size and refreshData makes the adapter rebind its
        // rows at that size.
        this.backgroundView.setLayoutParams(this.buildLayoutParams());
        this.listView.setLayoutParams(this.buildListLayoutParams());
        this.listView.refreshData();

        if (this.scrollActive) {
            this.handler.postDelayed(this.scrollRunnable, (long) this.interval);
        }

        this.updateIndicatorVisibility(width);
        this.layoutViews();
    }

    private void cancelScroll() {
        // Clearing scrollActive stops onSizeUpdated from reposting the chain after a later resize.
        this.scrollActive = false;
        this.handler.removeCallbacks(this.scrollRunnable);
    }
}
