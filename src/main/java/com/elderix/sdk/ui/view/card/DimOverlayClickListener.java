package com.elderix.sdk.ui.view.card;

/**
 * The dim overlay takes the replay tap while the view is too narrow for the watch-again button.
 */
final class DimOverlayClickListener extends WatchAgainClickListener {
    DimOverlayClickListener(NativeVideoView adView) {
        super(adView);
    }
}
