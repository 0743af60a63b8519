package com.elderix.sdk.model;

/** Where an ad view is shown: the surface a card is built for. */
public enum AdType2 {
    UNKNOWN,
    STREAM,
    NATIVE,
    SPLASH,
    MULTIOFFER
}
