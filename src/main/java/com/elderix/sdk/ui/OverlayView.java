package com.elderix.sdk.ui;

import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.ui.view.card.AdConfig;
import com.elderix.sdk.ui.view.card.AdImage;

/**
 * One run of a card's video, from the first frame (start) to its end or stop: tells the ad's
 * listener onVideoStart and onVideoEnd once per run. A looping video starts a new run each time.
 */
public final class OverlayView implements AdImage {
    private final AdConfig listener;
    private boolean running;

    private OverlayView(AdConfig listener) {
        this.listener = listener;
    }

    public static OverlayView create(Campaign campaign, AdConfig listener) {
        return new OverlayView(listener);
    }

    public void start() {
        if (!running) {
            running = true;
            if (listener != null) {
                listener.onVideoStart();
            }
        }
    }

    public void stop() {
        if (running) {
            running = false;
            if (listener != null) {
                listener.onVideoEnd();
            }
        }
    }

    @Override
    public void onStop() {
        stop();
    }

    @Override
    public void onReset() {
        stop();
    }

    @Override
    public void setOpacityUnused(int opacity) {
    }
}
