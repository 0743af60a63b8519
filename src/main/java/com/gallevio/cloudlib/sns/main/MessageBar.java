/*
 * Keeps one Toast and reuses it, changing only its text, so each call shows the latest message on
 * the same toast; show does nothing until a message is set.
 */
package com.gallevio.cloudlib.sns.main;

import android.content.Context;
import android.widget.Toast;

/**
 * A screen's short message (MainBaseFragment.getMessageBar): showMessage shows a text, show shows
 * the last text again.
 */
public class MessageBar {
    private final Context context;
    private Toast toast;
    private CharSequence message;

    public MessageBar(Context context) {
        // The application context keeps the bar from holding on to the activity it was made for.
        this.context = context.getApplicationContext();
    }

    public void showMessage(CharSequence message) {
        this.message = message;
        show();
    }

    public void show() {
        if (message == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
