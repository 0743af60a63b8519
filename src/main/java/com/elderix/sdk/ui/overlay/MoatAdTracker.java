/*
 * Reports ad impressions and video playback milestones for one campaign through the Moat tracking
 * library. The constructor creates the library factory only when isMoatSupported finds the
 * library. onReset, called once the view, placement and app version are set, builds a video,
 * native display or web tracker for the mode and fills trackingData with campaign metadata.
 * trackVideoAd or trackImageAd then starts tracking once, and the overlay callbacks pass playback
 * positions to dispatchEvent, which uses sentEvents to send each milestone once. Any factory or
 * tracker failure sets the shared support state to 0 and calls stopTracking.
 */
package com.elderix.sdk.ui.overlay;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.Logger;
import com.ixdenor.analytics.mobile.iwow.AdConfig;
import com.ixdenor.analytics.mobile.iwow.AdEventData;
import com.ixdenor.analytics.mobile.iwow.MoatAdEventType;
import com.ixdenor.analytics.mobile.iwow.NativeDisplayTracker;
import com.ixdenor.analytics.mobile.iwow.VideoTracker;
import com.ixdenor.analytics.mobile.iwow.WebAdTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MoatAdTracker implements OverlayListener {
    /**
     * Cached probe result: -1 means not yet checked, 1 means the library is present, 0 means
     * absent or failed. It is static, so a failure in one instance makes isMoatSupported false for
     * every later instance, whose constructors then set nothing.
     */
    private static int moatSupportState = -1;
    /**
     * Playback positions in ms for the three quartile events, set by onDurationSet; all stay 0
     * until then.
     */
    private int firstQuartilePosition;
    private int midpointPosition;
    private int thirdQuartilePosition;
    private Activity activity = null;
    private com.ixdenor.analytics.mobile.iwow.c moatFactory = null;
    private VideoTracker videoTracker = null;
    private NativeDisplayTracker imageTracker = null;
    private WebAdTracker webTracker = null;
    private Campaign adModel = null;
    private Map<String, String> trackingData = null;
    private String trackingKey = null;
    private String placement = null;
    private String slicer2 = null;
    private String appVersion = null;
    private OverlayMode adType = OverlayMode.IMAGE;
    private Object adView = null;
    private int videoDurationMs = 0;
    private boolean isTracking = false;
    /**
     * Holds OverlayMode names marking that video or image tracking has started, plus the names of
     * event types already dispatched. onReset clears it so a new playback can report every
     * milestone again.
     */
    private Set<String> sentEvents = new HashSet<>();

    public MoatAdTracker(Activity activity, Campaign adModel, String trackingKey, String appVersion, OverlayMode adMode) {
        // When the library is unsupported, every field keeps its default, so no tracker is ever
        // created and each track or dispatch method returns early.
        if (isMoatSupported()) {
            this.activity = activity;
            this.adModel = adModel;
            this.trackingKey = trackingKey;
            this.appVersion = appVersion;
            this.adType = adMode;
            // A null campaign returns before trackingData and the factory exist, leaving
            // moatFactory null.
            if (this.adModel == null) {
                Logger.d("MOAT", "data is null %s", Boolean.valueOf(this.adModel == null));
                return;
            }
            try {
                this.trackingData = new HashMap<>();
                this.moatFactory = com.ixdenor.analytics.mobile.iwow.c.create(this.activity);
                if (this.moatFactory != null) {
                    Logger.d("MOAT", "MoatFactory is created for adid %d", Integer.valueOf(this.adModel.getAdId()));
                    // Success returns here; reaching the lines below means the factory came back
                    // null.
                    return;
                }
                moatSupportState = 0;
                stopTracking();
                Logger.d("MOAT", "get null MoatFactory for MoatFactory.create", new Object[0]);
            } catch (Throwable th) {
                moatSupportState = 0;
                stopTracking();
                Logger.d("MOAT", "create MoatFactory fail %s", th.toString());
                Logger.e(th);
            }
        }
    }

    public final void setAdView(Object adView) {
        this.adView = adView;
    }

    @Override
    public final synchronized void onReset() {
        if (this.adView != null) {
            switch (this.adType) {
                case VIDEO:
                    this.videoTracker = createVideoTracker(this.moatFactory, this.trackingData, this.adModel, this.trackingKey, this.placement, this.appVersion, this.slicer2);
                    break;
                case IMAGE:
                    this.imageTracker = createDisplayTracker((View) this.adView, this.moatFactory, this.trackingData, this.adModel, this.trackingKey, this.placement, this.appVersion, this.slicer2);
                    break;
                case WEBVIEW:
                    // In web mode, a view that is not a WebView returns before sentEvents is
                    // cleared or isTracking is set, so tracking stays inactive.
                    if (this.adView instanceof WebView) {
                        this.webTracker = createWebTracker((WebView) this.adView, this.moatFactory);
                        if (this.webTracker != null) {
                            this.webTracker.startTracking(this.trackingData);
                        }
                        break;
                    } else {
                        return;
                    }
                default:
                    break;
            }
            // Each reset starts a new event history and marks tracking active; dispatchEvent and
            // trackVolumeChange both check this flag.
            this.sentEvents.clear();
            this.isTracking = true;
        }
    }

    public final boolean isTrackingActive() {
        return this.isTracking;
    }

    public final void setSlicer2(String slicer2) {
        this.slicer2 = slicer2;
    }

    public final void setPlacement(String placement) {
        this.placement = placement;
    }

    public final void trackVideoAd() {
        // Starts video tracking once per reset, using the duration from onDurationSet (0 if it has
        // not run). The VIDEO marker added afterwards is what onPause, onResume and onSeek require
        // before sending anything.
        if (this.moatFactory != null && !this.sentEvents.contains(OverlayMode.VIDEO.toString()) && this.videoTracker != null) {
            for (String key : this.trackingData.keySet()) {
                Logger.d("MOAT", "moat trackVideoAd key %s value %s", key, this.trackingData.get(key));
            }
            this.videoTracker.trackVideoAd(this.trackingData, Integer.valueOf(this.videoDurationMs), (View) this.adView);
            this.sentEvents.add(OverlayMode.VIDEO.toString());
            Logger.d("MOAT", "moat trackVideoAd duration %d for adid %d", Integer.valueOf(this.videoDurationMs), Integer.valueOf(this.adModel.getAdId()));
        }
    }

    @Override
    public final void onQuartile(int position) {
        dispatchEvent(MoatAdEventType.AD_EVT_START, position, true);
    }

    @Override
    public final void onPause(int position) {
        // Pause and resume pass false for the duplicate check, so each one is sent every time it
        // happens.
        if (this.sentEvents.contains(OverlayMode.VIDEO.toString())) {
            dispatchEvent(MoatAdEventType.AD_EVT_PAUSED, position, false);
        }
    }

    @Override
    public final void onResume(int position) {
        if (this.sentEvents.contains(OverlayMode.VIDEO.toString())) {
            dispatchEvent(MoatAdEventType.AD_EVT_PLAYING, position, false);
        }
    }

    @Override
    public final void onDurationSet(int duration) {
        this.videoDurationMs = duration;
        this.firstQuartilePosition = this.videoDurationMs / 4;
        this.midpointPosition = this.videoDurationMs / 2;
        this.thirdQuartilePosition = (this.videoDurationMs * 3) / 4;
    }

    @Override
    public final void onPositionChanged(int position) {
        if (position > this.firstQuartilePosition) {
            dispatchEvent(MoatAdEventType.AD_EVT_FIRST_QUARTILE, position, true);
        }
        if (position > this.midpointPosition) {
            dispatchEvent(MoatAdEventType.AD_EVT_MID_POINT, position, true);
        }
        if (position > this.thirdQuartilePosition) {
            dispatchEvent(MoatAdEventType.AD_EVT_THIRD_QUARTILE, position, true);
        }
    }

    public final void trackImageAd() {
        // Starts native display tracking once per reset, and only after onReset has built the
        // image tracker; the IMAGE marker then blocks repeats.
        if (this.moatFactory != null && !this.sentEvents.contains(OverlayMode.IMAGE.toString()) && this.imageTracker != null) {
            for (String key : this.trackingData.keySet()) {
                Logger.d("MOAT", "moat trackImageAd key %s value %s", key, this.trackingData.get(key));
            }
            this.imageTracker.startTracking(this.trackingData);
            this.sentEvents.add(OverlayMode.IMAGE.toString());
            Logger.d("MOAT", "moat trackImageAd for adid %d", Integer.valueOf(this.adModel.getAdId()));
        }
    }

    @Override
    public final void onSeek(int position) {
        // Sends the completion event once and clears isTracking, so later dispatches and volume
        // changes are ignored until the next onReset.
        if (this.sentEvents.contains(OverlayMode.VIDEO.toString())) {
            dispatchEvent(MoatAdEventType.AD_EVT_COMPLETE, position, true);
            this.isTracking = false;
        }
    }

    @Override
    public final boolean isActive() {
        // Always reports this listener as active.
        return true;
    }

    @Override
    public final void onClose() {
    }

    private void dispatchEvent(MoatAdEventType eventType, int position, boolean checkDuplicate) {
        // Sends only while tracking is active and both the factory and video tracker exist. With
        // checkDuplicate true each event type is sent at most once; with false it is always sent.
        // Either way, every sent type is recorded in sentEvents.
        if (this.isTracking && this.moatFactory != null && this.videoTracker != null && (!checkDuplicate || !this.sentEvents.contains(eventType.toString()))) {
            this.videoTracker.dispatchEvent(new AdEventData(eventType, Integer.valueOf(position)));
            this.sentEvents.add(eventType.toString());
            Logger.d("MOAT", "moat dispatchEvent type = " + eventType + " position %d for adid %d", Integer.valueOf(position), Integer.valueOf(this.adModel.getAdId()));
        }
    }

    public final void trackVolumeChange(int playheadMs, double volume) {
        // Volume changes are sent only after video tracking and the start event, and are never
        // deduplicated.
        if (this.isTracking && this.sentEvents.contains(OverlayMode.VIDEO.toString()) && this.sentEvents.contains(MoatAdEventType.AD_EVT_START.toString()) && isMoatSupported() && this.moatFactory != null && this.videoTracker != null) {
            this.videoTracker.dispatchEvent(new AdEventData(MoatAdEventType.AD_EVT_VOLUME_CHANGE, Integer.valueOf(playheadMs), Double.valueOf(volume)));
            Logger.d("MOAT", "moat dispatchVideoVolume for adid %d, volume: %f", Integer.valueOf(this.adModel.getAdId()), Double.valueOf(volume));
        }
    }

    private WebAdTracker createWebTracker(WebView webview, com.ixdenor.analytics.mobile.iwow.c moatFactory) {
        // Returns null on missing input or failure; onReset starts web tracking only on a non-null
        // result.
        WebAdTracker webAdTracker = null;
        if (webview != null && moatFactory != null) {
            try {
                webAdTracker = moatFactory.createWebAdTracker(webview);
                if (webAdTracker == null) {
                    moatSupportState = 0;
                    stopTracking();
                    Logger.d("MOAT", "create WebAdTracker null", new Object[0]);
                }
            } catch (Throwable th) {
                moatSupportState = 0;
                stopTracking();
                Logger.d("MOAT", "create WebAdTracker fail %s", th.toString());
                Logger.e(th);
            }
        }
        return webAdTracker;
    }

    private NativeDisplayTracker createDisplayTracker(View view, com.ixdenor.analytics.mobile.iwow.c moatFactory, Map<String, String> map, Campaign campaign, String trackingKey, String placement, String appVersion, String slicer2) {
        // Missing inputs return null without touching the support state. slicer2 is not required
        // because putAdMetadata writes UNKNOWN for an empty value.
        if (view == null || moatFactory == null || map == null || campaign == null || trackingKey == null || placement == null || appVersion == null) {
            return null;
        }
        NativeDisplayTracker displayTracker = null;
        try {
            displayTracker = moatFactory.createNativeDisplayTracker(view, "YOUR_MOAT_DISPLAY_PARTNER_CODE");
            if (displayTracker != null) {
                // Metadata goes into the shared trackingData map, with display key names, only
                // once a tracker exists.
                putAdMetadata(map, campaign, appVersion, slicer2, placement, false);
                Logger.d("MOAT", "NativeDisplayTracker is created for adid %d", Integer.valueOf(campaign.getAdId()));
            } else {
                moatSupportState = 0;
                stopTracking();
                Logger.d("MOAT", "create NativeDisplayTracker null", new Object[0]);
            }
        } catch (Throwable th) {
            moatSupportState = 0;
            stopTracking();
            Logger.d("MOAT", "create NativeDisplayTracker fail %s", th.toString());
            Logger.e(th);
        }
        return displayTracker;
    }

    private VideoTracker createVideoTracker(com.ixdenor.analytics.mobile.iwow.c moatFactory, Map<String, String> map, Campaign campaign, String trackingKey, String placement, String appVersion, String slicer2) {
        if (moatFactory == null || map == null || campaign == null || trackingKey == null || placement == null || appVersion == null) {
            return null;
        }
        VideoTracker videoTracker = null;
        try {
            videoTracker = moatFactory.createVideoTracker(new AdConfig("YOUR_MOAT_VIDEO_PARTNER_CODE"));
            if (videoTracker != null) {
                // Debug output follows SdkConfig.moatVideoOption.
                videoTracker.setDebug(SdkConfig.moatVideoOption);
                putAdMetadata(map, campaign, appVersion, slicer2, placement, true);
                Logger.d("MOAT", "NativeVideoTracker is created for adid %d", Integer.valueOf(campaign.getAdId()));
            } else {
                moatSupportState = 0;
                stopTracking();
                Logger.d("MOAT", "create NativeVideoTracker null", new Object[0]);
            }
        } catch (Throwable th) {
            moatSupportState = 0;
            stopTracking();
            Logger.d("MOAT", "create NativeVideoTracker fail %s", th.toString());
            Logger.e(th);
        }
        return videoTracker;
    }

    /**
     * Copies the campaign's tracking levels and slicers, plus app version and placement, into map,
     * writing UNKNOWN for any empty value. Video trackers get plain keys such as level1, and
     * display trackers get keys with a moatClient prefix such as moatClientLevel1. A campaign
     * without LEVEL3 gets level3=UNKNOWN from the optString default.
     */
    private static void putAdMetadata(Map<String, String> map, Campaign campaign, String appVersion, String slicer2, String placement, boolean isVideo) {
        String level1 = campaign.getTrackingInfo().optString("LEVEL1", "UNKNOWN");
        String level2 = campaign.getTrackingInfo().optString("LEVEL2", "UNKNOWN");
        String level3 = campaign.getTrackingInfo().optString("LEVEL3", "UNKNOWN");
        String level4 = campaign.getTrackingInfo().optString("LEVEL4", "UNKNOWN");
        String slicer1 = campaign.getTrackingInfo().optString("SLICER1", "UNKNOWN");
        map.put("zMoatAppVersion", HashUtils.isEmpty(appVersion) ? "UNKNOWN" : appVersion);
        map.put("zMoatPlacement", HashUtils.isEmpty(placement) ? "UNKNOWN" : placement);
        map.put(isVideo ? "level1" : "moatClientLevel1", HashUtils.isEmpty(level1) ? "UNKNOWN" : level1);
        map.put(isVideo ? "level2" : "moatClientLevel2", HashUtils.isEmpty(level2) ? "UNKNOWN" : level2);
        map.put(isVideo ? "level3" : "moatClientLevel3", HashUtils.isEmpty(level3) ? "UNKNOWN" : level3);
        map.put(isVideo ? "level4" : "moatClientLevel4", HashUtils.isEmpty(level4) ? "UNKNOWN" : level4);
        map.put(isVideo ? "slicer1" : "moatClientSlicer1", HashUtils.isEmpty(slicer1) ? "UNKNOWN" : slicer1);
        map.put(isVideo ? "slicer2" : "moatClientSlicer2", HashUtils.isEmpty(slicer2) ? "UNKNOWN" : slicer2);
    }

    /**
     * After this call moatFactory is null, so every track and dispatch method returns early. Only
     * the image and web trackers get their own stopTracking call.
     */
    public final void stopTracking() {
        this.activity = null;
        // The id is read before adModel is cleared so the display log can name it; it is 0 when
        // there was no model.
        int adId = this.adModel != null ? this.adModel.getAdId() : 0;
        this.adModel = null;
        this.moatFactory = null;
        this.videoTracker = null;
        if (this.webTracker != null) {
            this.webTracker.stopTracking();
            this.webTracker = null;
        }
        if (this.imageTracker != null) {
            this.imageTracker.stopTracking();
            Logger.d("MOAT", "NativeDisplayTracker stopTracking for adid %d", Integer.valueOf(adId));
            this.imageTracker = null;
        }
    }

    public static boolean isMoatSupported() {
        // Probes for the class only once; because failures elsewhere also write 0, a false result
        // is never checked again.
        if (moatSupportState == -1) {
            // Detects whether the Moat SDK is bundled with the app.
            try {
                Class.forName("com.ixdenor.analytics.mobile.iwow.c");
                moatSupportState = 1;
            } catch (ClassNotFoundException e) {
                moatSupportState = 0;
            }
            Logger.i(new StringBuilder("is support moat sdk ").append(moatSupportState == 1).toString());
        }
        return moatSupportState == 1;
    }
}
