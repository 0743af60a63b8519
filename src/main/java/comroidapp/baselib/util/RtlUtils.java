package comroidapp.baselib.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.text.Bidi;

/** Right-to-left checks for the screen's layout and for a piece of text. */
public final class RtlUtils {
    private RtlUtils() {
    }

    /** Whether the context's configuration lays the screen out right to left. */
    public static boolean isRtlLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Whether the text's first strong character is right to left. */
    public static boolean isRtlText(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        return !bidi.baseIsLeftToRight();
    }
}
