/*
 * Holds one ad slot's timing: index, start offset, duration, weight and priority, set once in the
 * constructor. Only the start offset, duration and weight can be read back, and none of the values
 * can be changed afterwards.
 */
package com.elderix.sdk.model;

public final class AdTiming {
    private int mIndex;
    private int mStartOffset;
    private long mDuration;
    private int mWeight;
    private int mPriority;

    public AdTiming(int index, int startOffset, long duration, int weight, int priority) {
        mIndex = index;
        mStartOffset = startOffset;
        mDuration = duration;
        mWeight = weight;
        mPriority = priority;
    }

    /**
     * @return the mStartOffset
     */
    public final int getStartOffset() {
        return mStartOffset;
    }

    /**
     * @return the mDuration
     */
    public final long getDuration() {
        return mDuration;
    }

    /**
     * @return the mWeight
     */
    public final int getWeight() {
        return mWeight;
    }

}
