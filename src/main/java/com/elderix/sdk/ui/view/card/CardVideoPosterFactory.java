package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;

/**
 * Builds a VideoCardView for a poster video card (the video over its cover); registered under CARD_VIDEO_POSTER.
 */
public final class CardVideoPosterFactory implements CardFactory {
    @Override
    public final AdBaseView create(Context context, AdType2 adType, Campaign campaign, AdConfig adConfig) {
        return new VideoCardView(context, adType, campaign, adConfig);
    }
}
