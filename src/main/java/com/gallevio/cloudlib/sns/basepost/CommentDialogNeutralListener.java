/*
 * Routes a tap on a CommentDialog's third button to its callback's onCheck.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.DialogInterface;

/** A third button: the check choice. */
final class CommentDialogNeutralListener implements DialogInterface.OnClickListener {

    final CommentDialog dialog;

    CommentDialogNeutralListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // A dialog built with a null callback only closes on this tap.
        if (dialog.callback != null) {
            dialog.callback.onCheck();
        }
    }
}
