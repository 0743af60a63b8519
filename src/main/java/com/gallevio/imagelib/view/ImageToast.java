/*
 * Shows a custom toast built from the image_toast layout, with optional text, icon and background.
 * A single static field holds the most recent toast, and each call cancels that toast before
 * showing the new one, so rapid calls replace each other instead of queuing up.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevio.imagelib.R;

public final class ImageToast {
    private static Toast currentToast;

    public static void show(final Context context, final String text, final int imageRes,
            final int bgRes) {
        // The new toast is created first and the old one is cancelled before the reference is
        // swapped, so currentToast always points at the toast shown last.
        Toast localToast = new Toast(context);
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = localToast;
        View view = View.inflate(context, R.layout.image_toast, null);
        // Null or empty text leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(text)) {
            ((TextView) view.findViewById(R.id.tv_toast)).setText(text);
        }
        // A resource id of 0 or less counts as absent; the icon and the background are each left
        // as the layout sets them.
        if (imageRes > 0) {
            ((ImageView) view.findViewById(R.id.iv_toast_icon)).setImageResource(imageRes);
        }
        if (bgRes > 0) {
            view.findViewById(R.id.ll_toast_content).setBackgroundResource(bgRes);
        }
        // The vertical margin is a fraction of the container height, so 0.2 shifts the toast by a
        // fifth of the screen from its default gravity position.
        localToast.setMargin(0.0f, 0.2f);
        localToast.setView(view);
        localToast.show();
    }

}
