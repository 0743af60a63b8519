package com.gallevio.baselib.common;

import android.view.View;

/**
 * View lookups for adapters and view holders.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Looks the id up in the parent's subtree; null when it is not there.
     */
    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
