/*
 * Base state and helpers shared by ad objects. It holds the loaded campaign, the manager, the
 * placement and the lifecycle flags. Two static builders turn numeric result codes into AdError
 * objects with readable messages. The track methods set the tracking tag where one is given, then
 * all pass through dispatchEvent. dispatchEvent notes the first time each trigger type fires,
 * sends a TriggerEvent to the manager, and returns whether the event is enabled, which callers use
 * to decide whether to notify their own listener. toString builds a compact state prefix that
 * callers place before log messages.
 */
package com.elderix.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.TriggerEvent;
import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.AdModelUtil;
import com.elderix.sdk.ui.view.card.AdBaseView;
import com.torrobex.sdk.AdError;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseAd {
    protected Context context = null;
    protected AdSdkManager adManager = null;
    protected Campaign adModel = null;
    protected String placementId = null;
    protected String requestUrl = null;
    protected String trackingTag = null;
    protected String slotTag = null;
    protected int priority = 1;
    protected Rect bounds = new Rect();
    /**
     * Records the trigger types dispatched at least once. Nothing here removes entries, so every
     * later dispatch of a recorded type counts as a repeat.
     */
    protected Set<TriggerType> firedEvents = new HashSet<TriggerType>();
    protected WeakReference<View> viewRef = null;
    protected String key = "";
    protected AdBaseView adView = null;
    protected boolean loaded = false;
    protected boolean destroyed = false;
    protected boolean rendered = false;
    protected boolean testMode = false;
    protected int loadCount = 0;
    /**
     * Captured when the object is created and shown as the pid label in toString.
     */
    protected int processId = android.os.Process.myPid();

    @Override
    public String toString() {
        // Each label is followed by its value in brackets. C is true when context is null. V calls
        // isCached, which asks adManager when a campaign is present. The trailing "=> " lets
        // callers append their message directly.
        final StringBuilder builder = new StringBuilder();

        builder.append("pid[").append(this.processId).append("]");
        builder.append("tid[").append(Thread.currentThread().getId()).append("]");
        builder.append("Key[").append(this.key).append("]");
        builder.append("Aid[").append(this.getAdId()).append("]");
        builder.append("V[").append(this.isCached()).append("]");
        builder.append("T[").append(this.trackingTag).append("]");
        builder.append("F[").append(this.loaded).append("]");
        builder.append("D[").append(this.destroyed).append("]");
        builder.append("L[").append(this.loadCount).append("]");
        builder.append("P[").append(this.placementId).append("]");
        builder.append("TM[").append(this.testMode).append("]");
        builder.append("C[").append(this.context == null).append("]");
        builder.append("R[").append(this.rendered).append("]");
        builder.append("=> ");

        return builder.toString();
    }

    /**
     * Returns the given result as the error code, except that any code not listed becomes 103. A
     * null placementId is printed as "null". For example, result 42 with testMode true and
     * placement p1 gives code 103 and the message "Request Test AD(p1), No Fill Error".
     */
    public static AdError buildError(String placementId, int result, boolean testMode) {
        if (placementId == null) {
            placementId = "null";
        }
        String error = "";
        final String tag = testMode ? "Test " : "";
        String format;
        int fmtValue;
        // fmtValue carries the code returned in the AdError. It equals result in every case except
        // the default branch.
        switch (fmtValue = result) {
            case 110: {
                format = "Request %sAD(%s), context is null";
                error = String.format(format, tag, placementId);
                break;
            }
            case 108: {
                format = "Request %sAD(%s), SDK hibernate";
                error = String.format(format, tag, placementId);
                break;
            }
            case 109: {
                format = "Request %sAD(%s), storage space not enough";
                error = String.format(format, tag, placementId);
                break;
            }
            case 102:
                error = String.format("Request %sAD(%s), Internal Error", new Object[] { tag, placementId });
                break;
            case 100: {
                format = "Request %sAD(%s), Network Error";
                error = String.format(format, tag, placementId);
                break;
            }
            case 101: {
                format = "Request %sAD(%s), Server Error";
                error = String.format(format, tag, placementId);
                break;
            }
            default: {
                // any unknown result is reported as no fill
                fmtValue = 103;
                format = "Request %sAD(%s), No Fill Error";
                error = String.format(format, tag, placementId);
                break;
            }
            case 104: {
                format = "Request %sAD(%s), SDK Init Not Ready Error";
                error = String.format(format, tag, placementId);
                break;
            }
            case 107: {
                format = "Request %sAD(%s), Ad Not Serving Error";
                error = String.format(format, tag, placementId);
            }
        }

        return new AdError(fmtValue, error);
    }

    /**
     * Maps a separate set of status codes to the public error codes and includes the elapsed time
     * in the message. For example, 4, 5 and 12 all become 104, 9 becomes 105, and any code not
     * listed becomes 103. Result 9 with elapsed time 5000 gives "Request AD(p1), timeout for 5000
     * milliseconds".
     */
    public static AdError buildTimedError(String placementId, int result, long elapsedTime, boolean testMode) {
        if (placementId == null) {
            placementId = "null";
        }
        int errorCode;
        String format;
        String errorMessage = "";
        final String tag = testMode ? "Test " : "";
        switch (result) {
            case 4:
            case 5:
            case 12: {
                errorCode = 104;
                format = "Request %sAD(%s)(%d), SDK Init Not Ready Error";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            }
            case 6: {
                errorCode = 106;
                format = "Request %sAD(%s)(%d), invalid placement";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            }
            case 8: {
                errorCode = 108;
                format = "Request %sAD(%s)(%d), SDK hibernate";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            }
            case 13: {
                errorCode = 109;
                format = "Request %sAD(%s)(%d), storage space not enough";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            }
            case 9: {
                errorCode = 105;
                format = "Request %sAD(%s), timeout for %d milliseconds";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            }
            case 15:
                errorCode = 102;
                format = "Request %sAD(%s)(%d), internal error";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            case 10: {
                errorCode = 100;
                format = "Request %sAD(%s)(%d), Network Error";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            }
            case 11: {
                errorCode = 107;
                format = "Request %sAD(%s)(%d), Ad Not Serving Error";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            }
            default: {
                errorCode = 103;
                format = "Request %sAD(%s)(%d), No Fill Error";
                errorMessage = String.format(format, tag, placementId, Long.valueOf(elapsedTime));
                break;
            }
        }

        return new AdError(errorCode, errorMessage);
    }

    public final boolean isCached() {
        // True only when a campaign is loaded and the manager confirms the profile match for this
        // placement and creative.
        return this.adModel == null ? false : this.adManager.isProfileMatch(this.placementId, this.adModel.getCreativeId());
    }

    public final String getCreativeId() {
        return this.adModel == null ? null : this.adModel.getCreativeId();
    }

    public final String getPlacementId() {
        return this.placementId;
    }

    public final String getTrackingTag() {
        return this.trackingTag;
    }

    public final int getPriority() {
        return this.priority;
    }

    /**
     * Returns 0 and logs the cause when the campaign or the context is missing.
     */
    public final long getTotalFileSize() {
        long totalSize = 0L;
        if (this.adModel == null) {
            Logger.log("I2WAPI", "getTotalFileSize data is null", new Object[0]);
        }
        else if (this.context == null) {
            Logger.log("I2WAPI", "getTotalFileSize context is null", new Object[0]);
        }
        else {
            totalSize = this.adModel.getTotalFileSize(this.context);
        }

        return totalSize;
    }

    public final boolean isPreloadable() {
        return this.adModel == null ? false : AdModelUtil.isPreloadable(this.adModel.getFormat());
    }

    public final int getAdId() {
        return this.adModel == null ? 0 : this.adModel.getAdId();
    }

    public final String getClickUrl() {
        if (this.adModel == null) return null;

        // Uses the wildcard key "*". If the campaign has no CLICK trigger, the result is null.
        final TriggerResponse response = this.adModel.getTriggerResponse("*", TriggerType.CLICK);
        return response == null ? null : response.getUrl();
    }

    /**
     * Sends the status code and the load start time to the manager's request tracking.
     */
    protected final void reportEvent(final int result, final long loadStartTime) {
        this.adManager.trackAdRequest(this.trackingTag, this.placementId, this.priority, result, loadStartTime);
    }

    protected final boolean trackImpression(final String tag) {
        this.trackingTag = tag;
        return this.trackEvent(TriggerType.IMPRESSION);
    }

    /**
     * CLICK_TRACKING is dispatched first and its result is discarded. Only CLICK's enabled flag
     * decides the return value.
     */
    protected final boolean trackClick(final String source) {
        this.trackingTag = source;
        this.trackEvent(TriggerType.CLICK_TRACKING);
        return this.trackEvent(TriggerType.CLICK);
    }

    protected final boolean trackMute(final String source) {
        this.trackingTag = source;
        return this.trackEvent(TriggerType.MUTE);
    }

    protected final boolean trackUnmute(final String source) {
        this.trackingTag = source;
        return this.trackEvent(TriggerType.UNMUTE);
    }

    protected final boolean trackStart() {
        return this.trackEvent(TriggerType.START);
    }

    protected final boolean trackReplay(final String tag) {
        this.trackingTag = tag;
        return this.trackEvent(TriggerType.REPLAY);
    }

    protected final boolean trackRewind() {
        return this.trackEvent(TriggerType.REWIND);
    }

    protected final boolean trackFirstQuartile() {
        return this.trackEvent(TriggerType.FIRST_QUARTILE);
    }

    protected final boolean trackMidpoint() {
        return this.trackEvent(TriggerType.MIDPOINT);
    }

    protected final boolean trackThirdQuartile() {
        return this.trackEvent(TriggerType.THIRD_QUARTILE);
    }

    protected final boolean trackComplete() {
        return this.trackEvent(TriggerType.COMPLETE);
    }

    /**
     * Progress is the only dispatch that carries blocked IDs; all the other paths pass null.
     */
    protected final boolean trackProgress(final List<String> blockedIds) {
        return this.dispatchEvent("*", TriggerType.PROGRESS, this.priority, blockedIds);
    }

    protected final boolean trackPause() {
        return this.trackEvent(TriggerType.PAUSE);
    }

    protected final boolean trackResume() {
        return this.trackEvent(TriggerType.RESUME);
    }

    protected final boolean trackEvent(final TriggerType type) {
        return this.dispatchEvent("*", type, this.priority, null);
    }

    /**
     * Builds a TriggerEvent from the current state. delaySeconds takes the priority field, and
     * isDismissable is true only while the ad view is playing. For example, the first IMPRESSION
     * gives active and enabled both true; a second IMPRESSION gives active false, with enabled
     * taken from the campaign's isRepeatable for that type.
     */
    private boolean dispatchEvent(final String triggerKey, final TriggerType type, final int delay, final List<String> blockedIds) {
        // the first occurrence of an event is always reported; repeats only if the campaign allows them
        final boolean active = !this.firedEvents.contains(type);
        if (active) {
            this.firedEvents.add(type);
        }

        final TriggerEvent event = new TriggerEvent();
        event.campaign = this.adModel;
        event.delaySeconds = this.priority;
        event.tag = this.placementId;
        event.isDismissable = (this.adView != null) ? this.adView.isPlaying() : false;
        event.triggerKey = triggerKey;
        event.source = this.trackingTag;
        event.isActive = active;
        event.isEnabled = (active || this.adModel.isRepeatable(type));
        event.type = type;
        event.blockedIds = blockedIds;

        // The event goes to the manager even when it is disabled, with its active and enabled
        // flags set so the manager can tell the cases apart.
        this.adManager.dispatchTrigger(this.trackingTag, event);
        return event.isEnabled;
    }
}
