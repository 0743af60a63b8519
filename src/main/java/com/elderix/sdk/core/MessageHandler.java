/*
 * Declares the callback that receives a dispatched Android Message for handling.
 */
package com.elderix.sdk.core;

import android.os.Message;

public interface MessageHandler {
    public void onMessage(Message msg);
}
