/*
 * Runs one overlay ad's session on the main thread. The constructor picks VIDEO, WEBVIEW or IMAGE
 * mode from the campaign and takes count and timeout limits from the serving config. A random draw
 * against a probability decides whether a MoatAdTracker is attached. Playback calls such as
 * setPosition, pauseOverlay, resumeOverlay and setDuration are passed to every OverlayListener in
 * progressListeners, which holds the CardListener for video ads and the tracker once it exists.
 * Visibility calls either start a delayed impression through the Handler or, when serving is
 * disabled, report the impression at once and end the session when the view goes off screen.
 * resetSession either starts a new repeat with a fresh token or stops further showing, and destroy
 * cancels pending work and drops the context, handler and tracker.
 */
package com.elderix.sdk.ui.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.config.ServingConfig;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.util.ContextUtils;
import com.elderix.sdk.util.DeviceUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AdModelUtil;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.ui.CardListener;
import com.elderix.sdk.ui.view.card.AdConfig;
import com.elderix.sdk.ui.view.card.CardComponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class OverlayAdController implements CardComponent
{
    /**
     * Event types already reported in the current repeat. trackEvent uses it to let most types
     * through only once, and resetSession clears it for a new repeat.
     */
    private             Set<TriggerType>          triggeredEvents         = new HashSet<>();
    private             Campaign                adModel                 = null;
    Handler handler                 = null;
    Context                                     context                 = null;
    private             Activity                activity                = null;
    private             OverlayMode             mode                    = OverlayMode.IMAGE;
    AdConfig                           eventListener           = null;
    MoatAdTracker                               moat                    = null;
    private             CardListener            progressView            = null;
    private             SessionCallback         callback                = null;
    private             List<OverlayListener>   progressListeners       = null;
    private             String                  adId                    = null;
    String                         token                   = null;
    private             String                  slotId                  = null;
    private             String                  variantId               = null;
    /**
     * The constructor replaces this with the video or image maximum count from the serving config.
     */
    private             int                     maxCount                = 50;
    /**
     * Last playback position, used by reportProgress, the tracker and the listeners. resetSession
     * sets it back to 0.
     */
    int                                         position                = 0;
    /**
     * Stays -1 until setDuration is called. Progress is only reported while it is above 0, which
     * also keeps the percentage from dividing by zero.
     */
    private             int                     duration                = -1;
    /**
     * Passed to trackAdEvent with each progress report. It is 1 until setAttempt is called.
     */
    private             int                     attempt                 = 1;
    /**
     * Repeat counter from 0 to 99 that forms the two-digit suffix of the token.
     */
    private             int                     repeatIndex             = 0;
    /**
     * Delay before an off-screen session reset. A value of 0 makes onOffScreen reset at once.
     */
    private             long                    flushDelay              = 0;
    /**
     * Wait in ms before impressionRunnable fires, replaced by the video or image timeout from the
     * serving config.
     */
    private             long                    timeoutMs               = 2000;
    /**
     * Last volume sent to the tracker. -1.0 means none has been sent, so the next poll always
     * sends the current level.
     */
    double                         volume                  = -1.0;
    /**
     * True while volumeRunnable is posted, so scheduleVolumeCheck does not post it twice.
     */
    boolean volumeCheckPending      = false;
    private             boolean                 repeat                  = false;
    /**
     * Comes from the serving config. When false, the impression timer is off and onViewShown and
     * onViewHidden drive the on-screen state directly.
     */
    private             boolean                 enabled                 = true;
    /**
     * Result of the random draw in the constructor. Tracking also needs tracker support and an
     * Activity.
     */
    private             boolean                 measurable              = false;
    private             boolean                 impressionTimerRunning  = false;
    private             boolean                 impressionSent          = false;
    /**
     * Cleared when a session ends without repeat, or on destroy. onViewShown only resets the
     * tracker's view while it is true.
     */
    private             boolean                 canShow                 = true;
    private             boolean                 destroyed               = false;
    boolean                        debug                   = SdkConfig.debugMode && SdkConfig.logEnabled;

    /**
     * Guards onScreen and onOffScreen so each one acts only on a change of state.
     */
    private boolean onScreenState = false;
    /**
     * Posted by onOffScreen after flushDelay. It ends the session if the view stays off screen
     * that long, and onScreen cancels it.
     */
    private Runnable offScreenRunnable = new Runnable() {
        @Override
        public final void run() {
            if (debug) {
                Logger.debug(toString() + "mOffScreenTimer timeout");
            }
            resetSession();
        }
    };

    /**
     * Polls the device volume every 500 ms while the tracker reports active tracking, and forwards
     * any change. The loop stops by clearing volumeCheckPending.
     */
    Runnable volumeRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                // A cancelled poll that still runs exits here.
                if (context == null || !volumeCheckPending) {
                    volumeCheckPending = false;
                    return;
                }

                float currVolume = ContextUtils.getVolume(context);
                // When the stored volume was 0 and the device is now audible, 1.0 is sent first
                // and the actual level follows below.
                if (volume == 0.0 && currVolume > 0.0F) {
                    moat.trackVolumeChange(position, 1.0);
                }

                if (moat != null && volume != currVolume) {
                    volume = currVolume;
                    moat.trackVolumeChange(position, volume);
                }

                // Reposts itself only while tracking is active, so the loop ends by itself once
                // tracking stops.
                if (moat != null && moat.isTrackingActive()) {
                    handler.postDelayed(volumeRunnable, 500L);
                } else {
                    volumeCheckPending = false;
                }

            } catch (Exception e) {
                Logger.error(e);
                volumeCheckPending = false;
            }
        }
    };

    /**
     * Fires timeoutMs after startImpressionTimer. Through trackEvent, the impression reaches the
     * listener at most once per repeat.
     */
    private Runnable impressionRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                if (trackEvent(TriggerType.IMPRESSION) && eventListener != null) {
                    eventListener.onImpression(token);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    /**
     * Example of the draw: a default probability of 0.1 with a campaign probability of -1.0 keeps
     * 0.1. Any other campaign value replaces it. A Context that is an Activity also serves as the
     * Activity that tracking needs.
     */
    public OverlayAdController(Context context, ServingConfig servingConfig, Campaign adModel, AdConfig eventListener)
    {
        this.context = context;
        if(this.context instanceof Activity)
            this.activity = (Activity)this.context;
        this.adModel = adModel;
        this.eventListener = eventListener;
        // The impression timer, the off-screen timer and the volume poll all run on the main
        // looper through this handler.
        this.handler = new Handler(context.getMainLooper());
        this.repeat = this.adModel.isRepeat();

        this.progressListeners = new ArrayList<>();
        // A video ad gets a CardListener built from the video asset's duration and the campaign's
        // "*" PROGRESS trigger, and it takes the video limits.
        if(AdModelUtil.isVideoAd(this.adModel.getFormat()))
        {
            this.mode = OverlayMode.VIDEO;
            TriggerResponse progressTrigger = this.adModel.getTriggerResponse("*", TriggerType.PROGRESS);
            this.progressView = new CardListener(
                    ((VideoAsset) this.adModel.getAsset(AssetKey.VIDEO)).getDuration(),
                    this.eventListener,
                    progressTrigger.getTriggerPoints(),
                    progressTrigger.getTriggerActions());
            this.progressView.setRepeat(this.repeat);
            this.progressListeners.add(this.progressView);
            this.maxCount = servingConfig.getVideoMaxCount();
            this.timeoutMs = servingConfig.getVideoTimeout();
        }
        else
        {
            // A non-video ad whose ad type name contains WEBVIEW uses WEBVIEW mode; every other
            // one stays IMAGE.
            if (this.adModel.getAdType().toString().indexOf("WEBVIEW") != -1) {
                this.mode =OverlayMode.WEBVIEW;
            }
            this.maxCount = servingConfig.getImageMaxCount();
            this.timeoutMs = servingConfig.getImageTimeout();
        }

        this.enabled = servingConfig.isEnabled();
        double prob = servingConfig.getDefaultProbability();
        if(this.adModel.getProbability() != -1.0)
            prob = this.adModel.getProbability();
        // nextDouble returns values in [0,1), so a probability of 0 never measures and a
        // probability of 1 always does.
        this.measurable = new Random().nextDouble() < prob;
        if(OverlayAdController.this.isMeasurable())
        {
            setupMoat();
        }
    }

    /**
     * setActivity can supply the Activity later if the constructor's Context was not one.
     */
    private boolean isMeasurable()
    {
        return this.measurable && MoatAdTracker.isMoatSupported() && activity != null;
    }
    public final boolean hasMoat()
    {
        return this.moat != null;
    }
    public final void setFlushDelay(long flushDelay)
    {
        this.flushDelay = flushDelay;
    }

    public final void setCallback(SessionCallback callback)
    {
        this.callback = callback;
    }
    /**
     * Example: ad id A7 at repeat 3 gives the token A7_03.
     */
    public final void setBaseToken(String adId)
    {
        this.adId = adId;
        this.token = buildToken();
    }
    public final String getToken()
    {
        return this.token;
    }
    public final void setAttempt(int attempt)
    {
        this.attempt = attempt;
    }

    /**
     * Ends the current session. It notifies the callback, then for video with a known duration
     * sends a last progress report and a seek to the tracker, and sets the position to 0. A
     * repeating controller that is not destroyed then resets its active listeners, clears reported
     * events and the impression flag, and advances the token. Otherwise canShow is cleared.
     */
    public final void resetSession()
    {
        try
        {
            if(debug)
                Logger.debug(OverlayAdController.this.toString() + "offScreenTimeout");

            if(this.callback != null)
                this.callback.onSessionReset();

            if(this.mode == OverlayMode.VIDEO && this.duration > 0)
            {
                this.reportProgress(this.position);
                if(this.moat != null){
                    this.moat.onSeek(this.position);
                }
            }
            this.position = 0;

            if(this.repeat && !this.destroyed)
            {
                for(OverlayListener listener : this.progressListeners) {
                    if(listener.isActive()) {
                        listener.onReset();
                    }
                }
                this.triggeredEvents.clear();
                this.impressionSent = false;
                this.repeatIndex++;
                // Wraps after 99 so the suffix stays two digits: repeat 99 goes to 0, and the
                // token then ends in _00.
                if(this.repeatIndex > 99)
                    this.repeatIndex = 0;
                this.token = buildToken();
            }
            else
                this.canShow = false;
            this.volume = -1.0;
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    private String buildToken()
    {
        // String.valueOf turns a null adId into the text "null" instead of throwing.
        StringBuilder sb = new StringBuilder(String.valueOf(adId));
        sb.append("_");
        sb.append(String.format("%02d", this.repeatIndex));
        return sb.toString();
    }
    /**
     * Sends at most one report per repeat, because VIDEO_VIEW is recorded by trackEvent on the
     * first call.
     */
    private void reportProgress(int position)
    {
        if(this.context != null && this.trackEvent(TriggerType.VIDEO_VIEW))
        {
            // Rounds up. Example: position 7 of duration 30 gives 700/30 = 23.3, which becomes 24.
            int percent = (int) Math.ceil(100.0F * position / this.duration);
            AdSdkManager.getInstance(this.context).trackAdEvent(
                    this.token, this.slotId, this.impressionSent, this.adModel, this.attempt, position, percent, this.hasMoat());
        }
    }
    @Override
    public final void setPosition(int position)
    {
        this.position = position;
        for(OverlayListener listener : this.progressListeners)
            listener.onPositionChanged(this.position);
    }
    public final void dispatchQuartile()
    {
        for(OverlayListener listener : this.progressListeners)
            listener.onQuartile(this.position);
    }
    public final void pauseOverlay()
    {
        for(OverlayListener listener : this.progressListeners)
            listener.onPause(this.position);
        this.cancelVolumeCheck();
    }
    public final void resumeOverlay()
    {
        for(OverlayListener listener : this.progressListeners)
            listener.onResume(this.position);

        this.scheduleVolumeCheck();
    }
    public final void stopMeasurement()
    {
        if(this.moat != null)
            this.moat.trackVideoAd();
    }
    /**
     * Called when the overlay view appears. With the timer disabled it marks the ad on screen and
     * reports the impression at once. The tracker is pointed at the view and reset only when it is
     * not already tracking and the ad can still show.
     */
    public final void onViewShown(View overlayView)
    {
        if(this.eventListener != null) {
            this.eventListener.onStart();
        }
        if (!this.enabled) {
            this.onScreen();
        }
        if(this.moat != null)
        {
            if(!this.moat.isTrackingActive() && this.canShow) {
                this.moat.setAdView(overlayView);
                this.moat.onReset();
            }
            // Only image ads start tracking here.
            if (this.mode == OverlayMode.IMAGE) {
                this.moat.trackImageAd();
            }
        }
        // without the impression timer, the impression is reported as soon as the view is shown
        if (!this.enabled && this.eventListener != null && this.trackEvent(TriggerType.IMPRESSION)) {
            this.eventListener.onImpression(this.token);
        }
    }
    /**
     * With the timer disabled this starts the off-screen path; otherwise it cancels a pending
     * impression. Any volume poll is stopped in either case.
     */
    public final void onViewHidden()
    {
        if(this.eventListener != null)
            this.eventListener.onStop();
        if (!this.enabled) {
            this.onOffScreen();
        } else {
            this.cancelImpressionTimer();
        }
        if(this.volumeCheckPending) {
            this.handler.removeCallbacks(this.volumeRunnable);
            this.volumeCheckPending = false;
        }
    }
    /**
     * Clamps the position to the duration before reporting it. Example: 35 with a duration of 30
     * reports 30, and the listeners also get 30.
     */
    public final void updatePosition(int position)
    {
        if(this.duration > 0) {
            if(position > this.duration)
                position = this.duration;
            this.reportProgress(position);
        }
        for(OverlayListener listener : this.progressListeners)
            listener.onSeek(position);
        this.cancelVolumeCheck();
        // After this call a non-repeating ad can no longer be shown.
        if(!this.repeat)
            this.canShow = false;
    }
    private void cancelVolumeCheck()
    {
        if(this.handler != null && this.volumeCheckPending)
        {
            this.handler.removeCallbacks(this.volumeRunnable);
            this.volumeCheckPending = false;
        }
        // Resetting the volume to -1.0 makes the next poll resend the current level.
        this.volume = -1.0;
    }
    public final void scheduleVolumeCheck()
    {
        if(this.handler != null && !this.volumeCheckPending)
        {
            this.volumeCheckPending = true;
            // The first poll runs 500 ms after this.
            this.handler.postDelayed(this.volumeRunnable, 500L);
        }
    }
    public final void reportStart()
    {
        if(this.eventListener != null)
            this.eventListener.onVideoStart();
    }
    public final void reportComplete()
    {
        if(this.eventListener != null)
            this.eventListener.onComplete();
    }
    /**
     * Sends 0 and then the current device volume. The device volume is stored, so the next poll
     * reports only a later change.
     */
    public final void mute()
    {
        if(this.moat != null) {
            this.moat.trackVolumeChange(this.position, 0);

            this.volume = ContextUtils.getVolume(this.context);
            this.moat.trackVolumeChange(this.position, this.volume);
        }
    }
    /**
     * Works like mute, but sends 1.0 first.
     */
    public final void unmute()
    {
        if(this.moat != null) {
            this.moat.trackVolumeChange(this.position, 1.0);

            this.volume = ContextUtils.getVolume(this.context);
            this.moat.trackVolumeChange(this.position, this.volume);
        }
    }
    public final void reportShow()
    {
        if(this.eventListener != null)
            this.eventListener.onFullScreenOpen();
    }
    public final void reportClose()
    {
        if(this.eventListener != null)
            this.eventListener.onFullScreenClose();
        for(OverlayListener listener : this.progressListeners)
            listener.onClose();
    }
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Removing the callback before posting keeps a single impression pending.
     */
    public final void startImpressionTimer() {
        if (this.handler != null && this.enabled && !impressionTimerRunning) {
            impressionTimerRunning = true;
            this.handler.removeCallbacks(this.impressionRunnable);
            this.handler.postDelayed(this.impressionRunnable, this.timeoutMs);
        }
    }

    public final void cancelImpressionTimer() {
        if (this.handler != null && impressionTimerRunning) {
            this.handler.removeCallbacks(this.impressionRunnable);
            impressionTimerRunning = false;
        }
    }

    public final boolean isImpressionSent()
    {
        return this.impressionSent;
    }
    public final void setImpressionSent(boolean impressionSent)
    {
        this.impressionSent = impressionSent;
    }
    /**
     * Must be set before progress is reported, because reportProgress divides by this value.
     */
    public final void setDuration(int duration)
    {
        this.duration = duration;
        for(OverlayListener listener : this.progressListeners)
            listener.onDurationSet(this.duration);
    }
    /**
     * Forwarded to the tracker if one exists. setupMoat applies it to a tracker created later.
     */
    public final void setSlotId(String slotId)
    {
        this.slotId = slotId;
        if(this.moat != null && this.slotId != null) {
            this.moat.setSlicer2(this.slotId);
        }
    }
    public final void setVariantId(String variantId)
    {
        this.variantId = variantId;
        if(this.moat != null && this.variantId != null) {
            this.moat.setPlacement(this.variantId);
        }
    }
    /**
     * Cancels a pending off-screen reset, so a quick return keeps the current session.
     */
    public final void onScreen()
    {
        if(!this.onScreenState)
        {
            this.onScreenState = true;
            if(this.debug)
                Logger.debug(OverlayAdController.this.toString() + "onScreen");
            if(this.handler != null)
                this.handler.removeCallbacks(this.offScreenRunnable);
        }
    }
    /**
     * Drops a pending impression, then ends the session: at once when flushDelay is 0, otherwise
     * after flushDelay ms.
     */
    public final void onOffScreen()
    {
        if(this.onScreenState) {
            this.onScreenState = false;
            if (this.debug)
                Logger.debug(OverlayAdController.this.toString() + "onOffScreen");
            if (this.handler != null)
                this.handler.removeCallbacks(this.impressionRunnable);
            if (this.flushDelay == 0)
                this.resetSession();
            else if (this.handler != null)
                this.handler.postDelayed(this.offScreenRunnable, this.flushDelay);
        }
    }
    /**
     * destroyed is set before resetSession so that no new repeat starts. The tracker and listeners
     * are released before the context and handler are dropped.
     */
    public final void destroy()
    {
        this.destroyed = true;
        this.canShow = false;
        if(this.handler != null) {
            this.handler.removeCallbacks(this.offScreenRunnable);
            this.handler.removeCallbacks(this.impressionRunnable);
            this.cancelVolumeCheck();
        }
        this.resetSession();
        if(this.moat != null)
        {
            this.moat.stopTracking();
            this.moat = null;
        }
        this.progressListeners.clear();
        this.context = null;
        this.activity = null;
        this.handler = null;
    }
    public final int getMaxCount()
    {
        return this.maxCount;
    }
    public final long getTimeout()
    {
        return this.timeoutMs;
    }
    /**
     * Creates the tracker if the earlier draw allows it, now that an Activity is available.
     */
    public final void setActivity(Activity activity)
    {
        this.activity = activity;
        if(this.isMeasurable())
        {
            this.setupMoat();
        }
    }
    /**
     * Creates the tracker only once and adds it to progressListeners, then applies any slot and
     * variant ids that were already set.
     */
    private void setupMoat()
    {
        if(this.moat == null) {
            this.moat = new MoatAdTracker(
                    this.activity,
                    this.adModel,
                    DeviceUtils.getCrystalId(this.activity),
                    DeviceUtils.getAppVersion(this.context),
                    this.mode);
            this.progressListeners.add(this.moat);
        }
        if(this.slotId != null) {
            this.moat.setSlicer2(slotId);
        }
        if(this.variantId != null) {
            this.moat.setPlacement(variantId);
        }
    }
    @Override
    public final void onRelease()
    {

    }
    @Override
    public final String toString()
    {
        // A null model gives an empty prefix.
        return this.adModel == null ? "" :
                new StringBuilder("ID[").
                        append(this.adModel.getId()).
                        append("]").
                        toString() +
                "TYPE[" + this.mode + "]" +
                new StringBuilder("MOAT[").append(this.moat != null).append("]").toString() +
                "FLUSH[" + this.flushDelay + "]" +
                "REPEAT[" + this.repeat + "]" +
                "DESTROY[" + this.destroyed + "]" +
                "TKN[" + this.token + "]" +
                "=>\t";
    }
    /**
     * Returns true and records the event the first time a type appears in a repeat. Later calls
     * return false, except for CLICK_TRACKING, MUTE, UNMUTE and CLICK, which always return true.
     * Example: IMPRESSION gives true, then false until resetSession clears the set.
     */
    public final boolean trackEvent(TriggerType event) {
        boolean track = !triggeredEvents.contains(event);
        if (track) {
            triggeredEvents.add(event);
        } else {
            switch (event) {
                case CLICK_TRACKING:
                case MUTE:
                case UNMUTE:
                case CLICK:
                    track = true;
                    break;

                default:
                    break;
            }
        }

        return track;
    }
}
