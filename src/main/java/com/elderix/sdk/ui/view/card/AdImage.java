package com.elderix.sdk.ui.view.card;

/** An image part of a card: reset with the card. */
public interface AdImage {
    void onReset();

    void setOpacityUnused(int opacity);
}
