/*
 * Binds one native ad at a time to a host RelativeLayout. setNativeAd tears down any previous card
 * view, builds a new one through the factory for the ad model's format, applies the settings held
 * here and attaches it; playback, mute and sizing calls then go to that view. Card events return
 * through a NativeAdEventForwarder to the ad's tracking and the listener kept here. The controller
 * and the ad share the view through ad.adView.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.util.Logger;
import com.elderix.sdk.ui.view.card.AdBaseView;
import com.elderix.sdk.ui.view.card.CardFactoryRegistry;
import com.torrobex.sdk.NativeAd;

import java.util.Map;

public final class NativeAdController {
    private NativeAdImpl ad;
    /**
     * Null until a bind creates one; reset to null before each new view is built.
     */
    private AdBaseView adView;
    private RelativeLayout container;
    /**
     * Kept so a listener set before or between binds is applied to every card view created later.
     */
    private View.OnTouchListener touchListener;
    /**
     * Package-visible for NativeAdEventForwarder; replaced with the new ad's callback on every
     * accepted setNativeAd.
     */
    AdEventCallback listener;

    private int touchEffect;
    private Map<String, Object> extras;
    private long createdAt;
    private Activity activity;

    protected boolean active;
    protected boolean destroyed;
    /**
     * True only once a card view is fully configured and attached; cleared at the start of every
     * setNativeAd and when destroy removes a view.
     */
    protected boolean hasNativeAd;
    protected int pid;
    protected int setCount;

    public NativeAdController(
        final Context context, final RelativeLayout container, final Map<String, Object> extras) {
        this.ad = null;
        this.adView = null;
        this.container = null;
        this.touchListener = null;
        this.listener = null;
        this.touchEffect = -1;
        this.extras = null;
        this.createdAt = 0;
        this.activity = null;
        this.active = false;
        this.destroyed = false;
        this.hasNativeAd = false;
        this.pid = 0;
        this.setCount = 0;

        this.pid = android.os.Process.myPid();
        this.createdAt = SystemClock.elapsedRealtime();
        this.container = container;
        this.extras = extras;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }

        Logger.log("NATIVE_AD", this + "init", new Object[0]);
    }

    @Override
    public final String toString() {
        // Builds the prefix for every log line here; missing parts fall back to defaults, e.g.
        // with no ad or view the text holds Aid[0]V[false]T[-1]P[null].
        final StringBuilder sb = new StringBuilder();
        sb.append("MediaView ");
        sb.append("pid[").append(this.pid).append("]");
        sb.append("tid[").append(Thread.currentThread().getId()).append("]");
        sb.append("Key[").append(this.createdAt).append("]");
        sb.append("Aid[").append((this.ad != null) ? this.ad.getAdId() : 0).append("]");
        sb.append("V[").append((this.ad != null) ? this.ad.isCached() : false).append("]");
        sb.append("T[").append((this.adView != null) ? this.adView.getControllerTag() : "-1").append("]");
        sb.append("D[").append(this.destroyed).append("]");
        sb.append("S[").append(this.setCount).append("]");
        sb.append("P[").append((this.adView != null) ? this.adView.getAdId() : "null").append("]");
        sb.append("C[").append(this.container == null || this.container.getContext() == null).append("]");
        sb.append("R[").append(this.hasNativeAd).append("]");
        sb.append("=> ");
        return sb.toString();
    }

    public final void setTouchEffect(final int effect) {

        Logger.log("NATIVE_AD", this + "setTouchEffect " + effect, new Object[0]);
        this.touchEffect = effect;
    }

    public final void destroy() {

        // Any exception, a null container included, is swallowed, and destroyed is then left
        // false.
        try {
            if (this.adView != null) {

                this.adView.hide();
                this.adView.destroy();
                this.hasNativeAd = false;
            }

            if (this.ad != null) {
                // The ad keeps its data but loses the view, so its click handling falls back to
                // its own tracking tag.
                this.ad.adView = null;

            }

            this.container.removeAllViews();

            this.destroyed = true;

        } catch (final Exception e) {
        }

        Logger.log("NATIVE_AD", this + "destroy", new Object[0]);

    }

    public final void setNativeAd(final NativeAdImpl ad) {

        ++this.setCount;
        // Cleared before anything else, so a rejected or failing bind leaves the controller
        // reporting no ad.
        this.hasNativeAd = false;

        // A null ad or one without a model is only logged; the current ad and card view stay
        // attached.
        if (ad != null && ad.adModel != null) {

            final NativeAdImpl previous = this.ad;
            this.ad = ad;

            // The forwarder reads this field on every event, so from here on events from any card
            // view reach the new ad's callback.
            this.listener = this.ad.getCallback();

            try {

                if (this.adView != null) {
                    this.adView.hide();
                    this.adView.destroy();
                    if (previous != null && previous.adView == this.adView) {
                        previous.adView = null;
                    }
                    this.adView = null;
                }
                this.container.removeAllViews();

                // The new view gets a forwarder bound to this ad, so its events keep being tracked
                // against this ad even if the controller later binds another.
                this.adView = CardFactoryRegistry.getFactory(ad.adModel.getFormat()).create(
                    this.container.getContext(),
                    com.elderix.sdk.model.AdType2.NATIVE,
                    ad.adModel,
                    new NativeAdEventForwarder(this, ad));

                if (this.adView != null) {
                    if (this.activity == null && ad.context instanceof Activity) {
                        this.activity = (Activity) ad.context;
                    }

                    // Settings held on the controller, the touch listener, touch effect and
                    // extras, are applied to every new view, so they carry over across rebinds.
                    this.adView.attachActivity(this.activity);

                    this.adView.setAdId(ad.placementId);
                    this.adView.setSubtitle(ad.requestUrl);
                    this.adView.setTitle(ad.trackingTag);

                    this.adView.setTouchListener(this.touchListener);

                    this.adView.setAutoControlVolume(this.ad.isAutoControlVolume());
                    this.adView.setTouchEffect(this.touchEffect);
                    this.adView.onVisibilityChanged(this.ad.isVideoAutoRepeat());

                    this.adView.applyOptions(this.extras);

                    this.adView.attachToLayout(this.container);
                    this.adView.layoutViews();

                    // Bounds are the laid-out card size anchored at the origin, e.g. a 320 by 250
                    // card gives Rect(0, 0, 320, 250).
                    this.ad.setBounds(new Rect(0, 0, this.adView.getAdWidth(), this.adView.getAdHeight()));

                    // Published last, so ad.adView and hasNativeAd only change once every step
                    // above has succeeded.
                    this.ad.adView = this.adView;
                    this.hasNativeAd = true;

                }

            } catch (final Exception e) {
                // Failures are logged and not rethrown; hasNativeAd then stays false.
                Logger.logException(e);
            }

            Logger.log("NATIVE_AD", this + "setNativeAd", new Object[0]);

        }
        else {
            Logger.log("NATIVE_AD", this + "setNativeAd but nativeAd == null || ad data == null", new Object[0]);

        }

    }

    public final void setTouchListener(final View.OnTouchListener touchListener) {

        Logger.log("NATIVE_AD", this + "setTouchListener", new Object[0]);
        this.touchListener = touchListener;
        if (this.adView != null) {
            this.adView.setTouchListener(this.touchListener);
        }
    }

    public final void play() {

        Logger.log("NATIVE_AD", this + "play", new Object[0]);

        if (this.adView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Logger.log("NATIVE_AD", this + "play, hardware acceleration: %s",
                        new Object[]{String.valueOf(this.container.isHardwareAccelerated())});
            }

            // Auto-play is switched on in any case; start runs only while isReady returns false,
            // and stop below follows the same rule.
            this.adView.setAutoPlay(true);
            if (!this.adView.isReady()) {

                this.adView.start();
            }

        }

    }

    public final void stop() {

        Logger.log("NATIVE_AD", this + "stop", new Object[0]);

        if (this.adView != null) {

            this.adView.setAutoPlay(false);
            if (!this.adView.isReady()) {

                this.adView.stop();

            }

        }

    }

    public final void mute() {

        Logger.log("NATIVE_AD", this + "mute", new Object[0]);

        if (this.adView != null) {
            // canShow serves as the muted state here: isMute returns it, mute acts only while it
            // is false and unmute only while it is true, each then tracking with the view's tag.
            if (!this.adView.canShow()) {
                this.adView.onShowStart();
                if (this.ad != null) {
                    this.ad.trackMute(this.adView.getControllerTag());
                }
            }
        }

    }

    public final void unmute() {

        Logger.log("NATIVE_AD", this + "unmute", new Object[0]);

        if (this.adView != null) {
            if (this.adView.canShow()) {
                this.adView.onShowEnd();
                if (this.ad != null) {
                    this.ad.trackUnmute(this.adView.getControllerTag());
                }
            }
        }

    }

    public final boolean isMute() {

        Logger.log("NATIVE_AD", this + "isMute", new Object[0]);

        return (this.adView != null) ? this.adView.canShow() : true;
    }

    public final void setFullScreenMode(final NativeAd.FullScreenMode mode) {

        if (this.adView != null && mode != null) {
            // A null mode is ignored; otherwise the mode's text is passed upper-cased.
            this.adView.onTitleChanged(mode.toString().toUpperCase());
        }

    }

    public final boolean isAdPrepared() {

        return (this.adView != null) ? this.adView.hasOverlay() : false;
    }

    public final boolean isAvailableAttachToWindow() {

        final boolean result = (this.adView != null) ? this.adView.isAdAvailable() : false;

        Logger.log("NATIVE_AD", this + "isAvailableAttachToWindow " + result, new Object[0]);

        return result;
    }

    public final boolean resize(final int screenWidth) {

        Logger.log("NATIVE_AD", this + "resize width=" + screenWidth + " is null " + (this.adView == null), new Object[0]);
        boolean resize = false;
        if (this.adView != null) {
            // The card recomputes its size for the given width, then the ad's bounds are refreshed
            // as in setNativeAd; returns false only when no view exists.
            this.adView.onWindowFocus(screenWidth);
            this.ad.setBounds(new Rect(0, 0, this.adView.getAdWidth(), this.adView.getAdHeight()));
            resize = true;
        }
        return resize;
    }
}
