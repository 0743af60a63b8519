package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A confirm dialog: a title, a message or a view, a confirm button and an optional second button,
 * answered through its CommentActionCallback (null for a dialog that only informs). A resource of
 * -1 leaves that part out.
 */
public class CommentDialog {

    final CommentActionCallback callback;

    public CommentDialog(CommentActionCallback callback) {
        this.callback = callback;
    }

    public AlertDialog show(Context context, int titleRes, int messageRes, int positiveRes, int negativeRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (messageRes != -1) {
            builder.setMessage(messageRes);
        }
        return show(builder, titleRes, positiveRes, negativeRes);
    }

    public AlertDialog show(Context context, int titleRes, View view, int positiveRes, int negativeRes) {
        return show(new AlertDialog.Builder(context).setView(view), titleRes, positiveRes, negativeRes);
    }

    private AlertDialog show(AlertDialog.Builder builder, int titleRes, int positiveRes, int negativeRes) {
        builder.setCancelable(true).setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        if (titleRes != -1) {
            builder.setTitle(titleRes);
        }
        if (positiveRes != -1) {
            builder.setPositiveButton(positiveRes, new CommentDialogPositiveListener(this));
        }
        if (negativeRes != -1) {
            builder.setNegativeButton(negativeRes, new CommentDialogNegativeListener(this));
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
