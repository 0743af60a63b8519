package com.elderix.sdk.model;

/**
 * A campaign's card format: which card view shows it (CardFactoryRegistry keys its factories by
 * ordinal, so the order is part of the format codes).
 */
public enum AdModelUtil {
    NATIVE_VIDEO,
    NATIVE_IMAGE,
    NATIVE_ANIMATION,
    CARD_IMAGE_GENERAL,
    CARD_IMAGE_POSTER,
    CARD_ANIMATION_GENERAL,
    CARD_ANIMATION_POSTER,
    CARD_VIDEO_GENERAL,
    CARD_VIDEO_POSTER,
    CARD_VIDEO_VAST,
    CARD_VIDEO_PULLDOWN,
    CARD_ANIMATION_SWIPE,
    CARD_ANIMATION_SWIPE_BRANDCARD,
    CARD_ANIMATION_SLIDER;

    /** Formats that play a video. */
    public static boolean isVideo(AdModelUtil type) {
        return type == NATIVE_VIDEO || type == CARD_VIDEO_GENERAL || type == CARD_VIDEO_POSTER
                || type == CARD_VIDEO_VAST || type == CARD_VIDEO_PULLDOWN;
    }

    public static boolean isVideoAd(AdModelUtil type) {
        return isVideo(type);
    }

    /**
     * Formats whose assets are all known before the ad is shown; a VAST video's media come from
     * its tag at play time.
     */
    public static boolean isPreloadable(AdModelUtil type) {
        return type != null && type != CARD_VIDEO_VAST;
    }
}
