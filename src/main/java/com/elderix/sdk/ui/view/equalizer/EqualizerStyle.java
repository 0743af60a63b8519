package com.elderix.sdk.ui.view.equalizer;

import android.graphics.drawable.Drawable;

/** The sizes and images of a video card's equalizer (its sound toggle). */
public interface EqualizerStyle {
    int getHeight();

    int getLeftMargin();

    int getTopMargin();

    int getBarSpacing();

    int getBarWidth();

    int getBarOffset();

    int getBarMarginTop();

    int getBarMarginBottom();

    Drawable getShadowTopDrawable();

    Drawable getShadowBottomDrawable();

    Drawable getOnDrawable();

    Drawable getOffDrawable();
}
