/*
 * Creates a FadeImageView for the given campaign and config.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;

public final class FadeImageViewFactory implements CardFactory {
    @Override
    public final AdBaseView create(Context context, AdType2 abTestingItem, Campaign item, AdConfig config) {
        return new FadeImageView(context, abTestingItem, item, config);
    }
}
