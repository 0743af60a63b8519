package com.gallevio.baselib.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A tip shown in a borderless dialog just below layoutTarget. It hides itself when the popup it
 * listens to is dismissed, and, when touchDismissEnabled, when it is touched; hiding fades the
 * content out before the dialog is dismissed.
 *
 * Its helpers are the top-level classes PopupDismissListener$1..$6, so this class declares no
 * anonymous classes of its own.
 */
public class PopupDismissListener {
    /** Message of handler that hides the tip. */
    static final int MSG_HIDE = 1;
    /** Message of handler that shows the tip. */
    static final int MSG_SHOW = 2;

    Context context;
    Dialog dialog;
    View layoutTarget;
    boolean touchDismissEnabled;
    private final View contentView;
    private final Handler handler;

    public PopupDismissListener(Context context, View contentView, View layoutTarget,
            boolean touchDismissEnabled) {
        this.context = context;
        this.contentView = contentView;
        this.layoutTarget = layoutTarget;
        this.touchDismissEnabled = touchDismissEnabled;
        handler = new PopupDismissListener$4(this);
    }

    /**
     * Called when the watched popup closes: dismissed hides the tip, otherwise it is shown again.
     */
    public void onPopupDismiss(boolean dismissed) {
        handler.sendEmptyMessage(dismissed ? MSG_HIDE : MSG_SHOW);
    }

    void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setOnDismissListener(new PopupDismissListener$2(this));
            dialog.setOnShowListener(new PopupDismissListener$3(this));
            contentView.setOnTouchListener(new PopupDismissListener$5(this));
        }
        contentView.animate().setListener(null).cancel();
        contentView.setAlpha(1f);
        if (layoutTarget != null) {
            // The target's position is known only after layout.
            layoutTarget.getViewTreeObserver().addOnGlobalLayoutListener(
                    new PopupDismissListener$1(this, layoutTarget));
            layoutTarget.requestLayout();
        }
        dialog.show();
    }

    /**
     * immediately dismisses at once; otherwise the content fades out first and
     * PopupDismissListener$6 dismisses at the end of the fade.
     */
    void hide(boolean immediately) {
        if (dialog == null) {
            return;
        }
        if (immediately) {
            dialog.dismiss();
            dialog = null;
        } else {
            contentView.animate().alpha(0f).setDuration(200).setListener(new PopupDismissListener$6(this));
        }
    }

    void dismissByTouch() {
        handler.removeMessages(MSG_SHOW);
        hide(false);
    }

    /**
     * Places the dialog's window just below target, at its left edge.
     */
    static void access$3400(PopupDismissListener popup, View target) {
        if (popup.dialog == null || target == null) {
            return;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        Window window = popup.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = location[0];
        params.y = location[1] + target.getHeight();
        window.setAttributes(params);
    }
}
