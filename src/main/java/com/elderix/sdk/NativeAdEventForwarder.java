/*
 * Receives card view events for one bound ad and turns them into tracking calls on that ad and,
 * for some, calls to the controller's listener. Mute, unmute and impression reach the listener
 * only when the ad's tracking call returns true; clicks, replays, quartiles and progress are only
 * tracked, and video start, end and progress go only to the listener. The ad is fixed at
 * construction while the listener is read from the controller on each event. Every handler with a
 * body catches its own exceptions, so a failing tracker or listener never reaches the card view.
 */
package com.elderix.sdk;

import com.elderix.sdk.util.Logger;
import com.elderix.sdk.ui.view.card.AdConfig;

import java.util.List;

final class NativeAdEventForwarder implements AdConfig {
    /**
     * Read on each event for the log prefix and the current listener.
     */
    final NativeAdController owner;

    /**
     * Fixed for this forwarder's life, so events keep tracking against it after the controller
     * binds another ad.
     */
    final NativeAdImpl ad;

    NativeAdEventForwarder(final NativeAdController owner, final NativeAdImpl ad) {
        super();
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public final void onStart() {
        try {
            // The controller's toString supplies the prefix, so each line shows its state at that
            // moment; only this handler logs a caught exception.
            Logger.log("NATIVE_AD", this.owner + "onStart", new Object[0]);
        } catch (final Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            Logger.log("NATIVE_AD", this.owner + "onStop", new Object[0]);
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onClick(final String controllerTag) {
        try {
            Logger.log("NATIVE_AD", this.owner + "onClick", new Object[0]);

            if (this.ad != null) {
                // The trackClick result is not used, so unlike AdClickListener no onAdClicked is
                // raised here.
                this.ad.trackClick(controllerTag);
            }

        } catch (final Exception e) {
        }
    }

    @Override
    public final void onMute(final String controllerTag) {
        try {
            Logger.log("NATIVE_AD", this.owner + "onMute", new Object[0]);

            if (this.ad != null) {

                // Short-circuits: a mute that trackMute rejects, or a missing listener, raises no
                // onAdMute; unmute and impression follow the same rule.
                if (this.ad.trackMute(controllerTag) && this.owner.listener != null) {
                    this.owner.listener.onAdMute();
                }
            }

        } catch (final Exception e) {
        }
    }

    @Override
    public final void onUnmute(final String controllerTag) {
        try {
            Logger.log("NATIVE_AD", this.owner + "onUnmute", new Object[0]);

            if (this.ad != null) {

                if (this.ad.trackUnmute(controllerTag) && this.owner.listener != null) {
                    this.owner.listener.onAdUnmute();
                }
            }

        } catch (final Exception e) {
        }
    }

    @Override
    public final void onReplay(final String controllerTag) {
        try {
            Logger.log("NATIVE_AD", this.owner + "onReplay", new Object[0]);

            if (this.ad != null) {

                // Replays are tracked with the tag but never reported to the listener.
                this.ad.trackReplay(controllerTag);

            }

        } catch (final Exception e) {
        }
    }

    @Override
    public final void onImpression(final String controllerTag) {
        try {
            Logger.log("NATIVE_AD", this.owner + "onImpression", new Object[0]);

            if (this.ad != null) {
                if (this.ad.trackImpression(controllerTag) && this.owner.listener != null) {
                    this.owner.listener.onAdImpression();
                }
            }

        } catch (final Exception e) {
        }
    }

    @Override
    public final void onEngaged() {
        try {
            if (this.ad != null) {
                // What engaged, viewable and full-screen events report is decided by the ad's own
                // handlers.
                this.ad.handleEngaged();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onFirstQuartile() {
        try {
            if (this.ad != null) {
                // Quartile and completion events carry no tag and are tracked only.
                this.ad.trackFirstQuartile();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onMidpoint() {
        try {
            if (this.ad != null) {
                this.ad.trackMidpoint();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onThirdQuartile() {
        try {
            if (this.ad != null) {
                this.ad.trackThirdQuartile();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onComplete() {
        try {
            if (this.ad != null) {
                this.ad.trackComplete();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onVideoStart() {
        try {
            Logger.log("NATIVE_AD", this.owner + "onVideoStart", new Object[0]);

            // Video lifecycle events skip tracking and reach only the listener, if one is set.
            if (this.owner.listener != null) {
                this.owner.listener.onVideoStart();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onVideoEnd() {
        try {
            Logger.log("NATIVE_AD", this.owner + "onVideoEnd", new Object[0]);

            if (this.owner.listener != null) {
                this.owner.listener.onVideoEnd();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onVideoProgress(final int currentTime, final int duration) {
        try {
            if (this.owner.listener != null) {
                // Times are passed on unchanged, in whatever units the card reports.
                this.owner.listener.onVideoProgress(currentTime, duration);
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onViewable() {
        try {
            if (this.ad != null) {
                this.ad.handleViewable();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onProgress(final List<String> events) {
        try {
            if (this.ad != null) {
                // The event list is handed over as given, empty or not.
                this.ad.trackProgress(events);
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onFullScreenOpen() {
        try {
            if (this.ad != null) {
                this.ad.handleFullScreenOpen();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onFullScreenClose() {
        try {
            if (this.ad != null) {
                this.ad.handleFullScreenClose();
            }
        } catch (final Exception e) {
        }
    }

    // A native ad tracks none of these.
    @Override
    public final void onPlaybackStart() {
    }

    @Override
    public final void onRewind() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }
}
