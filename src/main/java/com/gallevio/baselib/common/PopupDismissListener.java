package com.gallevio.baselib.common;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * A tip shown in a borderless dialog just below layoutTarget. It hides itself when the popup it
 * listens to is dismissed, and, when touchDismissEnabled, when it is touched; hiding fades the
 * content out before the dialog is dismissed.
 *
 * Its helpers are the static nested classes below, each holding the popup it works on.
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
        handler = new ShowHideHandler(this);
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
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.setOnShowListener(new DialogShowListener(this));
            contentView.setOnTouchListener(new TouchDismissListener(this));
        }
        contentView.animate().setListener(null).cancel();
        contentView.setAlpha(1f);
        if (layoutTarget != null) {
            // The target's position is known only after layout.
            layoutTarget.getViewTreeObserver().addOnGlobalLayoutListener(
                    new PlaceOnLayoutListener(this, layoutTarget));
            layoutTarget.requestLayout();
        }
        dialog.show();
    }

    /**
     * immediately dismisses at once; otherwise the content fades out first and
     * FadeOutListener dismisses at the end of the fade.
     */
    void hide(boolean immediately) {
        if (dialog == null) {
            return;
        }
        if (immediately) {
            dialog.dismiss();
            dialog = null;
        } else {
            contentView.animate().alpha(0f).setDuration(200).setListener(new FadeOutListener(this));
        }
    }

    void dismissByTouch() {
        handler.removeMessages(MSG_SHOW);
        hide(false);
    }

    /**
     * Places the dialog's window just below target, at its left edge.
     */
    static void placeBelow(PopupDismissListener popup, View target) {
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

    /**
     * Runs on the next layout pass, calling placeBelow with popup.layoutTarget. It then unregisters
     * itself so later layouts do not repeat it.
     */
    static final class PlaceOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final PopupDismissListener popup;
        final View view;

        PlaceOnLayoutListener(final PopupDismissListener popupDismissListener, final View view) {
            popup = popupDismissListener;
            this.view = view;
        }

        @Override
        public final void onGlobalLayout() {
            PopupDismissListener.placeBelow(popup, popup.layoutTarget);
            this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    /**
     * Dismiss listener for the popup's dialog. It takes no action on dismiss.
     */
    static final class DialogDismissListener implements DialogInterface.OnDismissListener {
        final PopupDismissListener popup;

        DialogDismissListener(final PopupDismissListener popupDismissListener) {
            popup = popupDismissListener;
        }

        @Override
        public final void onDismiss(final DialogInterface dialogInterface) {
        }
    }

    /**
     * Show listener for the popup's dialog. It takes no action on show.
     */
    static final class DialogShowListener implements DialogInterface.OnShowListener {
        final PopupDismissListener popup;

        DialogShowListener(final PopupDismissListener popupDismissListener) {
            popup = popupDismissListener;
        }

        @Override
        public final void onShow(final DialogInterface dialogInterface) {
        }
    }

    static final class ShowHideHandler extends Handler {
        final PopupDismissListener popup;

        ShowHideHandler(final PopupDismissListener popupDismissListener) {
            popup = popupDismissListener;
        }

        @Override
        public final void handleMessage(final Message message) {
            // MSG_HIDE calls hide(false) and MSG_SHOW calls show(). Any other what value is ignored.
            switch (message.what) {
                case MSG_HIDE: {
                    popup.hide(false);
                    break;
                }
                case MSG_SHOW: {
                    popup.show();
                    break;
                }
            }
        }
    }

    static final class TouchDismissListener implements View.OnTouchListener {
        final PopupDismissListener popup;

        TouchDismissListener(final PopupDismissListener popupDismissListener) {
            popup = popupDismissListener;
        }

        @Override
        public final boolean onTouch(final View view, final MotionEvent motionEvent) {
            // Dismisses only while touch dismissal is enabled and a dialog exists.
            if (popup.touchDismissEnabled && popup.dialog != null) {
                popup.dismissByTouch();
            }
            // Returning false leaves the touch event to the view's own handling.
            return false;
        }
    }

    static final class FadeOutListener implements Animator.AnimatorListener {
        final PopupDismissListener popup;

        FadeOutListener(final PopupDismissListener popupDismissListener) {
            popup = popupDismissListener;
        }

        @Override
        public final void onAnimationStart(final Animator animator) {
        }

        @Override
        public final void onAnimationEnd(final Animator animator) {
            // The dialog is dismissed only when the popup's context is an Activity. Otherwise it is
            // left as is.
            if (popup.context != null && popup.context instanceof Activity) {
                // From API 17 the destroyed check avoids dismissing into a window that is gone. This
                // path returns without clearing popup.dialog.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!((Activity)popup.context).isDestroyed()) {
                        popup.dialog.dismiss();
                    }
                    return;
                }
                // Below API 17 isDestroyed is unavailable, so dismiss errors are swallowed and
                // popup.dialog is cleared either way.
                try {
                    popup.dialog.dismiss();
                }
                catch (IllegalArgumentException ex) {
                }
                catch (Exception ex2) {
                }
                finally {
                    popup.dialog = null;
                }
            }
        }

        @Override
        public final void onAnimationCancel(final Animator animator) {
        }

        @Override
        public final void onAnimationRepeat(final Animator animator) {
        }
    }
}
