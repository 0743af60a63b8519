/*
 * Supplies the overlay layout that TextureTransitionAnimator animates, and says whether animation
 * may start.
 */
package com.elderix.sdk.ui.overlay;

import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public interface TransitionHost {
    RelativeLayout createOverlay(ViewGroup viewGroup, TextureView textureView, ScreenPosition screenPosition);

    boolean isReady();
}
