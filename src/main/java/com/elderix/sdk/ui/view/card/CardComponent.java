package com.elderix.sdk.ui.view.card;

/**
 * A card part that follows the video by its play position and is released with the card
 * (OverlayAdController): as one of the card's items it takes the position through onProgress.
 */
public interface CardComponent extends AdImage {
    void setPosition(int positionMs);

    void onRelease();

    @Override
    default void onProgress(int positionMs) {
        setPosition(positionMs);
    }

    @Override
    default void onReset() {
    }

    @Override
    default void setOpacityUnused(int opacity) {
    }
}
