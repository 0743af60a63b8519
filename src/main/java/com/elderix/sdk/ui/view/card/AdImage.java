package com.elderix.sdk.ui.view.card;

/**
 * A part of a card that follows it: reset with the card, and, for parts of a video card, told the
 * play position and when playback stops.
 */
public interface AdImage {
    void onReset();

    void setOpacityUnused(int opacity);

    default void onProgress(int positionMs) {
    }

    default void onStop() {
    }
}
