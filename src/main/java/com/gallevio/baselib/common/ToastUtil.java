/*
 * Wraps Toast.makeText with the short duration; the int overload takes a string resource id, and
 * showText forwards to the text overload.
 */
package com.gallevio.baselib.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }
}
