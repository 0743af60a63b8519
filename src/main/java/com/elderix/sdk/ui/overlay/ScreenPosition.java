/*
 * Mutable screen coordinates in pixels, passed to TransitionHost.createOverlay.
 */
package com.elderix.sdk.ui.overlay;

public final class ScreenPosition {
    public int screenX = 0;
    public int screenY = 0;
}
