package com.gallevio.baselib.view.accessibility;

/**
 * Set on an {@link AccessibilityFrameView}; while one is set, the frame consumes the back key's
 * release.
 */
public interface AccessibilityListener {
}
