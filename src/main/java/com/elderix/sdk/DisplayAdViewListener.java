/*
 * Connects the ad view's callbacks to a DisplayAdImpl. Each callback records the matching tracking
 * event. Click, mute, unmute and impression also notify the public listener, but only when
 * tracking reports the event as enabled, meaning the first occurrence or one the campaign allows
 * to repeat. Video start, end and progress skip tracking and are passed to the listener only while
 * the ad's videoStartSeen flag is set. Exceptions are caught inside each callback so they never
 * reach the view. onStart is the only callback that logs them; the others discard them.
 */
package com.elderix.sdk;

import com.elderix.sdk.util.Logger;
import com.elderix.sdk.ui.view.card.AdConfig;

import java.util.List;

final class DisplayAdViewListener implements AdConfig {
    final DisplayAdImpl ad;

    DisplayAdViewListener(final DisplayAdImpl ad) {
        this.ad = ad;
    }

    @Override
    public final void onStart() {
        try {
            Logger.log("DISPLAY_AD", this.ad + "onStart", new Object[0]);
        }
        catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            Logger.log("DISPLAY_AD", this.ad + "onStop", new Object[0]);
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onClick(final String source) {
        try {
            Logger.log("DISPLAY_AD", this.ad + "onClick", new Object[0]);
            // onAdClicked fires only when trackClick returns true, so a repeated click on a
            // campaign that does not allow repeats is tracked but not reported.
            if (this.ad.trackClick(source) && this.ad.listener != null) {
                this.ad.listener.onAdClicked();
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onMute(final String source) {
        try {
            Logger.log("DISPLAY_AD", this.ad + "onMute", new Object[0]);
            if (this.ad.trackMute(source) && this.ad.listener != null) {
                this.ad.listener.onAdMute();
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onUnmute(final String source) {
        try {
            Logger.log("DISPLAY_AD", this.ad + "onUnmute", new Object[0]);
            if (this.ad.trackUnmute(source) && this.ad.listener != null) {
                this.ad.listener.onAdUnmute();
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onReplay(final String source) {
        try {
            Logger.log("DISPLAY_AD", this.ad + "onReplay", new Object[0]);
            // Replay is tracked, but the listener is never told about it and the result is
            // ignored.
            this.ad.trackReplay(source);
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onImpression(final String source) {
        try {
            Logger.log("DISPLAY_AD", this.ad + "onImpression", new Object[0]);
            if (this.ad.trackImpression(source) && this.ad.listener != null) {
                this.ad.listener.onAdImpression();
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onPlaybackStart() {
        try {
            // Playback milestones from here through onComplete are tracked only. The listener
            // hears nothing.
            this.ad.trackStart();
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onFirstQuartile() {
        try {
            this.ad.trackFirstQuartile();
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onMidpoint() {
        try {
            this.ad.trackMidpoint();
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onThirdQuartile() {
        try {
            this.ad.trackThirdQuartile();
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onComplete() {
        try {
            this.ad.trackComplete();
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onVideoStart() {
        // Before the flag is set, video callbacks are dropped entirely, not delayed.
        if (this.ad.videoStartSeen) {
            try {
                Logger.log("DISPLAY_AD", this.ad + "onVideoStart", new Object[0]);
                if (this.ad.listener != null) {
                    this.ad.listener.onVideoStart();
                }
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public final void onVideoEnd() {
        if (this.ad.videoStartSeen) {
            try {
                Logger.log("DISPLAY_AD", this.ad + "onVideoEnd", new Object[0]);
                if (this.ad.listener != null) {
                    this.ad.listener.onVideoEnd();
                }
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public final void onVideoProgress(final int progress, final int length) {
        if (this.ad.videoStartSeen) {
            try {
                if (this.ad.listener != null) {
                    this.ad.listener.onVideoProgress(progress, length);
                }
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public final void onRewind() {
        try {
            this.ad.trackRewind();
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onProgress(final List<String> blockedIds) {
        try {
            this.ad.trackProgress(blockedIds);
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onPause() {
        try {
            this.ad.trackPause();
        }
        catch (Exception ex) {}
    }

    @Override
    public final void onResume() {
        try {
            this.ad.trackResume();
        }
        catch (Exception ex) {}
    }

    // A display ad tracks none of these.
    @Override
    public final void onEngaged() {
    }

    /**
     * Viewability produces no tracking and no listener call.
     */
    @Override
    public final void onViewable() {
    }

    @Override
    public final void onFullScreenOpen() {
    }

    /**
     * Closing full screen is ignored, just as opening it is.
     */
    @Override
    public final void onFullScreenClose() {
    }
}
