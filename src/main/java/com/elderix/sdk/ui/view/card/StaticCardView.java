/*
 * A carousel card that steps by a full card width each time and waits displayTime plus
 * transitionTime between steps, so it moves card by card rather than by pixels.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.AdType2;

public final class StaticCardView extends CardCarouselView {

    public StaticCardView(Context context, AdType2 adType, Campaign campaign, AdConfig adRequest) {
        super(context, adType, campaign, adRequest);
        this.cardWidth = this.resourceManager.getValue(ConfigKeys.CARD_WIDTH);
    }

    @Override
    protected final int getScrollStep() {
        return this.cardWidth;
    }

    @Override
    protected final float getFrameInterval() {
        // With a displayTime of 3000 and a transitionTime of 500, for example, this returns 3500.
        return (float) this.displayTime + this.transitionTime;
    }
}
