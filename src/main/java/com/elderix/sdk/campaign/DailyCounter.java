package com.elderix.sdk.campaign;

/**
 * One ad unit's requests on one UTC day (date: the day's start in ms) and how many of them filled.
 */
public final class DailyCounter {
    public int unitId;
    public long date;
    public int requestCount;
    public int fillCount;
}
