/*
 * Static lookup from an AdModelUtil format to the CardFactory that builds its view, filled once
 * when the class loads. Keys are enum ordinals, and supportedTypes marks each registered ordinal
 * true so callers can test support without fetching a factory.
 */
package com.elderix.sdk.ui.view.card;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.elderix.sdk.model.AdModelUtil;

public final class CardFactoryRegistry {
    /**
     * Keyed by ordinal, so reordering the AdModelUtil constants moves every key; registrations
     * must come before the supportedTypes loop in the static block.
     */
    private static SparseArray<CardFactory> factories = null;
    private static SparseBooleanArray supportedTypes = null;

    static {
        factories = new SparseArray<>();
        factories.put(AdModelUtil.NATIVE_VIDEO.ordinal(), new NativeVideoCardFactory());
        factories.put(AdModelUtil.NATIVE_IMAGE.ordinal(), new NativeImageCardFactory());
        factories.put(AdModelUtil.NATIVE_ANIMATION.ordinal(), new NativeAnimationCardFactory());
        factories.put(AdModelUtil.CARD_IMAGE_GENERAL.ordinal(), new ImageCardViewFactory());
        factories.put(AdModelUtil.CARD_IMAGE_POSTER.ordinal(), new ImageOverlayCardViewFactory());
        factories.put(AdModelUtil.CARD_ANIMATION_GENERAL.ordinal(), new FadeImageViewFactory());
        factories.put(AdModelUtil.CARD_ANIMATION_POSTER.ordinal(), new CompactFadeImageViewFactory());
        factories.put(AdModelUtil.CARD_VIDEO_GENERAL.ordinal(), new VideoCardViewFactory());
        factories.put(AdModelUtil.CARD_VIDEO_POSTER.ordinal(), new CardVideoPosterFactory());
        factories.put(AdModelUtil.CARD_VIDEO_VAST.ordinal(), new CardVideoVastFactory());
        factories.put(AdModelUtil.CARD_ANIMATION_SWIPE.ordinal(), new TimedCardViewFactory());
        factories.put(AdModelUtil.CARD_ANIMATION_SWIPE_BRANDCARD.ordinal(), new BrandCardViewFactory());
        factories.put(AdModelUtil.CARD_ANIMATION_SLIDER.ordinal(), new StaticCardViewFactory());

        supportedTypes = new SparseBooleanArray();
        // Built from the filled factories, so any format registered above is reported as supported
        // with no extra step.
        for ( int i = 0; i < factories.size(); i++ ) {
            supportedTypes.put(factories.keyAt(i), true);
        }
    }

    public static CardFactory getFactory(AdModelUtil type) {
        // SparseArray.get returns null for a format with no registration.
        return factories.get(type.ordinal());
    }

    public static SparseBooleanArray getSupportedTypes() {
        // Returns the shared array itself, so a caller's changes are seen by all later callers.
        return supportedTypes;
    }
}
