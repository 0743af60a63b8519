package com.elderix.sdk.common;

/**
 * What set a trigger off, and the ad events that are tracked: a campaign's "triggers" name these in
 * their "type". Bundles carry the ordinal ("ad_event_type"), so new constants go at the end.
 */
public enum TriggerType {
    IMPRESSION,
    CLICK,
    BLOCK,
    PROGRESS,
    CLOSE,
    CLICK_TRACKING,
    CREATIVE_IMPRESSION,
    VIDEO_VIEW,
    START,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    COMPLETE,
    MUTE,
    UNMUTE,
    PAUSE,
    RESUME,
    REWIND,
    REPLAY,
    SKIP
}
