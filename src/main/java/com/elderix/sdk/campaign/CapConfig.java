package com.elderix.sdk.campaign;

/**
 * One stored frequency cap: a label's window (seconds), its limit, and the impressions counted in
 * the current window with the time that window started.
 */
public final class CapConfig {
    public String label;
    public int windowSize;
    public int capLimit;
    public int impressionCount;
    public long lastImpressionTime;
}
