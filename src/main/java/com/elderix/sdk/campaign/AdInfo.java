package com.elderix.sdk.campaign;

/**
 * A campaign as a provider script sees it (its ad records): ids, the ad unit it was served for and
 * its bucket.
 */
public final class AdInfo {
    public int providerId;
    public String adId;
    public String creativeId;
    public int adUnitId;
    public int status;
}
