package com.gallevio.cloudlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base of the cloud side's message handlers: messages go to processMessage on the looper given, or
 * on the main looper when none is given.
 */
public abstract class CloudBaseHandler extends Handler {
    protected CloudBaseHandler(Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        processMessage(msg);
    }

    public abstract void processMessage(Message msg);
}
