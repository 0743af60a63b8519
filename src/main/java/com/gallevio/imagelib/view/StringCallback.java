/*
 * Callback that delivers a single string result.
 */
package com.gallevio.imagelib.view;

public interface StringCallback {
    void onResult(String data);
}
