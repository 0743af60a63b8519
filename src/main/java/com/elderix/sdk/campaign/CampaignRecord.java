package com.elderix.sdk.campaign;

/**
 * A campaign's state as AdRepository keeps and stores it: its bucket (the AdType ordinal), whether
 * it is active with the end time given, its last impression, counts and remaining quota (-1 for
 * none).
 */
public final class CampaignRecord {
    public String campaignId;
    public int bucket;
    public int active;
    public long endTime;
    public long lastImpressionTime;
    public int impressionCount;
    public int clickCount;
    public int remaining;
}
