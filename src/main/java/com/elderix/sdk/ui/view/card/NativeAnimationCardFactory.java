package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;

/**
 * Builds a NativeImageCard for a native animation, which shows its first image; registered under NATIVE_ANIMATION.
 */
public final class NativeAnimationCardFactory implements CardFactory {
    @Override
    public final AdBaseView create(Context context, AdType2 adType, Campaign campaign, AdConfig adConfig) {
        return new NativeImageCard(context, adType, campaign, adConfig);
    }
}
