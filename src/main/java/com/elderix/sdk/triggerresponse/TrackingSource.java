package com.elderix.sdk.triggerresponse;

/**
 * Where a tracked event came from ("tracking_source" of an AD_EVENT bundle: the ad's tracking tag),
 * as the [SOURCE] macro of a trigger URL.
 */
public final class TrackingSource {
    private final String name;

    private TrackingSource(String name) {
        this.name = name;
    }

    public static TrackingSource fromString(String name) {
        return new TrackingSource(name == null ? "" : name);
    }

    public final String getName() {
        return name;
    }
}
