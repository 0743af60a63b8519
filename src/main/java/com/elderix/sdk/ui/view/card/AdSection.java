package com.elderix.sdk.ui.view.card;

/** A part of a card laid out at a fixed size, scaled with the card. */
public interface AdSection {
    void scaleLayout(double scaleX, double scaleY);

    int getMode();
}
