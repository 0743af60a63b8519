/*
 * Holds the counter for one frequency-cap window: its size, its limit, the impressions so far and
 * a reference timestamp. The window length in milliseconds is fixed at construction, and isCapped
 * compares the time elapsed since the reference against it.
 */
package com.elderix.sdk.core.targeting;

public final class CapState {

    private int windowSize = 0;
    private int capLimit = 0;
    private int impressionCount = 0;
    private long lastImpressionTime = 0L;
    private long windowMillis = 0L;
    private String label = "";

    public CapState(int windowSize, int capLimit) {
        this("", windowSize, capLimit);
    }

    public CapState(String label, int windowSize, int capLimit) {
        this.label = label;
        this.windowSize = windowSize;
        this.capLimit = capLimit;

        // Unlabelled windows are given in hours, labelled ones in seconds
        if (this.label.isEmpty()) {
            // A size of 24 gives 86 400 000 ms; the long literal keeps the product from
            // overflowing int.
            this.windowMillis = this.windowSize * 3600000L;
        } else {
            // A size of 24 here gives 24 000 ms.
            this.windowMillis = this.windowSize * 1000L;
        }
    }

    public final int getWindowSize() {
        return windowSize;
    }

    public final int getCapLimit() {
        return capLimit;
    }

    public final void setImpressionCount(int i) {
        impressionCount = i;
    }

    /**
     * Returns the count after the increment, which CapManager records with each impression.
     */
    public final int incrementImpressions() {
        return ++impressionCount;
    }

    public final int getImpressionCount() {
        return impressionCount;
    }

    public final long getLastImpressionTime() {
        return lastImpressionTime;
    }

    public final void setLastImpressionTime(long time) {
        lastImpressionTime = time;
    }

    public final long getWindowMillis() {
        return windowMillis;
    }

    public final boolean isCapped(final long nowMillis) {
        // Taking the absolute difference means a reference time in the future also counts as
        // inside the window.
        long diff = Math.abs(nowMillis - lastImpressionTime);
        // A zero-length window is never capped, since no difference is below zero.
        if (diff < windowMillis) {
            // Capped only when the count has reached the limit, e.g. a limit of 3 is hit by the
            // third impression, and a limit of 0 caps the whole window.
            if (impressionCount >= capLimit) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return new StringBuilder("{ ").
                append("LB[").
                append(label).
                append("]").
                append("SW[").
                append(windowSize).
                append("]").
                append("SWMS[").
                append(windowMillis).
                append("]").
                append("CAP[").
                append(capLimit).
                append("]").
                append("FV[").
                append(lastImpressionTime).
                append("]").
                append("IMP[").
                append(impressionCount).
                append("] }").
                toString();
    }
}
