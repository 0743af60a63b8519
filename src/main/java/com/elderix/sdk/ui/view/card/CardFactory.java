package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;

/**
 * Builds the view of one ad format (CardFactoryRegistry keeps one per AdModelUtil format).
 */
public interface CardFactory {
    AdBaseView create(Context context, AdType2 adType, Campaign campaign, AdConfig listener);
}
