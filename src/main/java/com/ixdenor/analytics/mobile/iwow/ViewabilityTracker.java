/*
 * Keeps one view's last viewability result and visible rectangle. The view is held through a
 * WeakReference, and once it is collected, check reports not viewable. check() recomputes both
 * values and the getters read them.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Checks one view: viewable when it is shown, attached and at least half of its area is inside
 * the window.
 */
final class ViewabilityTracker implements ViewabilityCheck {
    private final WeakReference<View> view;
    private final Rect bounds = new Rect();
    private boolean viewable;

    ViewabilityTracker(View view) {
        this.view = new WeakReference<View>(view);
    }

    static boolean isOnScreen(View v) {
        return v != null && visibleBounds(v, new Rect());
    }

    private static boolean visibleBounds(View v, Rect out) {
        if (!v.isShown() || v.getWindowToken() == null || v.getWidth() <= 0 || v.getHeight() <= 0
                || !v.getGlobalVisibleRect(out)) {
            // Emptied on failure so getBounds then reports zeros.
            out.setEmpty();
            return false;
        }
        // Long math keeps large areas from overflowing int. For example, in a 100x80 view (8000) a
        // visible 100x40 gives 4000*2 = 8000, which is viewable, while 100x39 gives 7800, which is
        // not.
        long visible = (long) out.width() * out.height();
        return visible * 2 >= (long) v.getWidth() * v.getHeight();
    }

    @Override
    public boolean isViewable() {
        return viewable;
    }

    @Override
    public void check() {
        View v = view.get();
        viewable = v != null && visibleBounds(v, bounds);
    }

    @Override
    public Rect getBounds() {
        // Returns a copy, so callers cannot change the stored rectangle.
        return new Rect(bounds);
    }
}
