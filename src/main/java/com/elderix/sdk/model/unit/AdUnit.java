package com.elderix.sdk.model.unit;

/**
 * A campaign's card settings ("units" in its JSON, under these names): the animation's transition
 * and display times and scroll speed, and whether its images are shuffled.
 */
public enum AdUnit {
    TRANSITION_TIME,
    DISPLAY_TIME,
    SPEED,
    SHUFFLE
}
