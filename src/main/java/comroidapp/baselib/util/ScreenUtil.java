/*
 * Copies the width, height and density of a context's display metrics into a new ScreenInfo, a
 * snapshot that later metric changes do not touch.
 */
package comroidapp.baselib.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** The size and density of the screen context shows on. */
    public static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ScreenInfo info = new ScreenInfo();
        info.widthPixels = metrics.widthPixels;
        info.heightPixels = metrics.heightPixels;
        info.density = metrics.density;
        return info;
    }
}
