/*
 * Routes a tap on a CommentDialog's second button to its callback's onCheck, which by default
 * falls back to onCancel.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.DialogInterface;

/** The second button: check, or cancel. */
final class CommentDialogNegativeListener implements DialogInterface.OnClickListener {

    final CommentDialog dialog;

    CommentDialogNegativeListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // A dialog built with a null callback only closes.
        if (dialog.callback != null) {
            dialog.callback.onCheck();
        }
    }
}
