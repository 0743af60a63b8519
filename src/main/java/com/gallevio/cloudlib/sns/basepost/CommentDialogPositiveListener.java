/*
 * Routes a tap on a CommentDialog's confirm button to its callback's onConfirm.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.DialogInterface;

/** The confirm button. */
final class CommentDialogPositiveListener implements DialogInterface.OnClickListener {

    final CommentDialog dialog;

    CommentDialogPositiveListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Skipped for a dialog built with a null callback, which only informs.
        if (dialog.callback != null) {
            dialog.callback.onConfirm();
        }
    }
}
