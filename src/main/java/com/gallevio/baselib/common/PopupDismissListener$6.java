package com.gallevio.baselib.common;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;

final class PopupDismissListener$6 implements Animator.AnimatorListener {
    final PopupDismissListener popup;

    PopupDismissListener$6(final PopupDismissListener popupDismissListener) {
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
