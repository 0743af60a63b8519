/*
 * Interface with a viewable flag, a check step and a bounding Rect.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.graphics.Rect;

interface ViewabilityCheck {
    boolean isViewable();

    void check();

    Rect getBounds();
}
