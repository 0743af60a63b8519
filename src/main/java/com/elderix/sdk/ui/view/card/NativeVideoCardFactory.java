/*
 * Factory that builds a NativeVideoView from the given context, ad type, campaign and config;
 * CardFactoryRegistry maps NATIVE_VIDEO to it.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;

public final class NativeVideoCardFactory implements CardFactory {
    @Override
    public final AdBaseView create(Context context, AdType2 adType, Campaign campaign, AdConfig adConfig) {
        return new NativeVideoView(context, adType, campaign, adConfig);
    }
}
