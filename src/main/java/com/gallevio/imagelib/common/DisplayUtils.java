package com.gallevio.imagelib.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.gallevio.baselib.common.AppContext;

/** Screen size and navigation bar of the app's display. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The navigation bar's height in pixels, 0 where the device has none. */
    public static int getNavigationBarHeight() {
        Context context = AppContext.getContext();
        if (!hasNavigationBar(context))
            return 0;
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** A device without a hardware menu key shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
}
