/*
 * Callback that reports either success with data or failure with a message.
 */
package com.gallevio.imagelib.view;

public interface ResultCallback {
    void onSuccess(String data);
    void onFailure(String msg);
}
