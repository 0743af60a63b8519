package com.elderix.sdk.ui;

import com.elderix.sdk.ui.overlay.OverlayListener;
import com.elderix.sdk.ui.view.card.AdConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns a video ad's playback, as OverlayAdController forwards it, into the ad's events: playback
 * start (onQuartile, as for the viewability tracker), first quartile, midpoint and third quartile
 * as the position passes a quarter, half and three quarters of the duration, completion (onSeek),
 * pause and resume, the position, and the tracking events of each progress point the position
 * passes. Each event goes once per round; a repeating ad starts a new round on onReset.
 */
public final class CardListener implements OverlayListener {
    private int duration;
    private final AdConfig listener;
    private final int[] points;
    private final List<List<String>> actions;
    private final Set<String> sent = new HashSet<String>();
    private boolean repeat;

    public CardListener(int duration, AdConfig listener, int[] points, List<List<String>> actions) {
        this.duration = duration;
        this.listener = listener;
        this.points = points;
        this.actions = actions;
    }

    public final void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    private boolean once(String event) {
        return listener != null && sent.add(event);
    }

    @Override
    public final void onDurationSet(int duration) {
        this.duration = duration;
    }

    @Override
    public final void onQuartile(int position) {
        if (once("start")) {
            listener.onPlaybackStart();
        }
    }

    @Override
    public final void onPositionChanged(int position) {
        if (listener == null || duration <= 0) {
            return;
        }
        if (position > duration / 4 && once("first")) {
            listener.onFirstQuartile();
        }
        if (position > duration / 2 && once("mid")) {
            listener.onMidpoint();
        }
        if (position > duration * 3 / 4 && once("third")) {
            listener.onThirdQuartile();
        }
        for (int i = 0; points != null && i < points.length; i++) {
            if (position >= points[i] && once("point" + i) && actions != null && i < actions.size()) {
                listener.onProgress(actions.get(i));
            }
        }
        listener.onVideoProgress(position, duration);
    }

    @Override
    public final void onSeek(int position) {
        if (once("complete")) {
            listener.onComplete();
        }
    }

    @Override
    public final void onPause(int position) {
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public final void onResume(int position) {
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public final void onReset() {
        sent.clear();
    }

    /** Only a repeating ad starts new rounds. */
    @Override
    public final boolean isActive() {
        return repeat;
    }

    @Override
    public final void onClose() {
    }
}
