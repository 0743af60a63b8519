/*
 * Relays taps and touches on a native ad view: a click goes through the ad's click tracking, and
 * touch events are handed on to the ad's touch listener when one can be reached.
 */
package com.elderix.sdk;

import android.view.MotionEvent;
import android.view.View;

final class AdClickListener implements View.OnClickListener, View.OnTouchListener {
    final NativeAdImpl ad;
    private boolean touchStarted;

    AdClickListener(final NativeAdImpl ad) {
        super();
        this.ad = ad;
        this.touchStarted = false;
    }

    @Override
    public final void onClick(final View view) {
        // Prefers the tag of the ad's current view; with no view attached, the ad's own tracking
        // tag is used.
        final String controllerTag = (this.ad.adView != null) ? this.ad.adView.getControllerTag() : this.ad.trackingTag;

        // onAdClicked fires only when trackClick returns true, so a click it rejects reaches no
        // callback.
        if (this.ad.trackClick(controllerTag)) {

            if (this.ad.callback != null) {
                this.ad.callback.onAdClicked();
            }
        }

    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.ad.viewRef != null && this.ad.viewRef.get() != null) {
            this.touchStarted = true;
        }

        // touch event is consumed if returns true
        final View.OnTouchListener listener = (this.ad.touchListener != null) ? this.ad.touchListener.get() : null;
        // Returns false, leaving the event unconsumed, when no listener can be reached.
        return (listener != null) ? listener.onTouch(view, event) : false;
    }
}
