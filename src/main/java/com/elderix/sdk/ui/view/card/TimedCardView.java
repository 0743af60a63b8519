/*
 * A carousel card that scrolls smoothly, moving a few pixels per step with a step interval of
 * 1000/60 milliseconds, using the configured card width.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.config.ConfigKeys;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.AdType2;

public final class TimedCardView extends CardCarouselView {
    public TimedCardView(Context context, AdType2 adType, Campaign campaign, AdConfig adRequest) {
        super(context, adType, campaign, adRequest);
        this.cardWidth = this.resourceManager.getValue(ConfigKeys.CARD_WIDTH);
    }

    @Override
    protected final int getScrollStep() {
        // Width 1440 and speed 60 give 1440 × 60 / 720 / 60 = 2 pixels; any result that rounds to
        // 0 becomes 1 or -1 by the sign of speed, so scrolling never stops.
        int scrollPx = Math.round((float) this.getAdWidth() * this.speed / 720.0F / 60.0F);
        if (scrollPx == 0) {
            scrollPx = this.speed >= 0 ? 1 : -1;
        }
        return scrollPx;
    }

    @Override
    protected final float getFrameInterval() {
        return 16.666668F;
    }
}
