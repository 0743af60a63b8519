package com.elderix.sdk.model;

/**
 * A campaign's delivery kind as the ad list gives it ("type"); only STANDARD ads fill a slot.
 */
public enum AdType {
    STANDARD,
    RESERVED,
    BOOKED,
    READY,
    LOADED,
    NEED_CREATIVE,
    DISABLED,
    COUNT
}
