package com.ixdenor.analytics.mobile.iwow;

/** What a video tracker is made for: the partner code it reports under. */
public final class AdConfig {
    public final String adUnitId;

    public AdConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
