/*
 * Turns a card animation type into integer flags: both methods return 1 for CARD_ANIMATION_SWIPE
 * and CARD_ANIMATION_SWIPE_BRANDCARD and 0 for any other type.
 */
package com.elderix.sdk.ui.view.card;

import com.elderix.sdk.model.AdModelUtil;

public final class SwitchAnimationChecker {
    final CardCarouselView owner;

    private AdModelUtil animationType;

    public SwitchAnimationChecker(CardCarouselView owner, AdModelUtil animationType) {
        this.owner = owner;
        this.animationType = animationType;
    }

    public final int isSwipe() {
        switch (this.animationType) {
            case CARD_ANIMATION_SWIPE:
            case CARD_ANIMATION_SWIPE_BRANDCARD:
                return 1;
            default:
                return 0;
        }
    }

    public final int isSwipeBrandCard() {
        switch (this.animationType) {
            case CARD_ANIMATION_SWIPE:
            case CARD_ANIMATION_SWIPE_BRANDCARD:
                return 1;
            default:
                return 0;
        }
    }
}
