package com.elderix.sdk.vast;

/**
 * One VAST tracking URL for an event ("impression", "click", "start", "progress", ...). A progress
 * tracker carries its offset, in ms or, when isPercent, in percent of the duration.
 */
public final class Tracker {
    public final String event;
    public final String url;
    public boolean isPercent;
    public long offset;

    public Tracker(String event, String url) {
        this.event = event;
        this.url = url;
    }
}
