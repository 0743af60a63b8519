/*
 * Makes a VideoCardView from the given context, ad type, campaign and config whenever a
 * CardFactory is asked for a card.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.AdType2;

public final class VideoCardViewFactory implements CardFactory {
    @Override
    public final AdBaseView create(Context context, AdType2 adType, Campaign campaign, AdConfig adRequest) {
        return new VideoCardView(context, adType, campaign, adRequest);
    }
}
