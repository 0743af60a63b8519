package com.elderix.sdk.ui.view.card;

/** How a card's image part is placed: its mode (FixedSizeImageView.getMode()). */
public final class AdAlignment {
    public static final int DEFAULT = 0;
    public static final int NORMAL = 0;
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int LEFT = 3;
    public static final int ROTATED = 4;

    private AdAlignment() {
    }
}
