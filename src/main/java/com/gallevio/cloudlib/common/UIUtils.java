package com.gallevio.cloudlib.common;

import android.content.res.Resources;
import android.util.TypedValue;

/** Unit conversions for the cloud screens. */
public final class UIUtils {
    private UIUtils() {
    }

    /** dp in pixels for these resources' display, rounded to the nearest pixel. */
    public static int dpToPx(Resources resources, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
