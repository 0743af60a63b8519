/*
 * Receives self-timer events: cancel, start with the total, each tick, and finish.
 */
package com.gallevio.imagelib.camera;

public interface SelfTimerListener {
    void onCancel();
    void onStart(long totalMillis);
    void onTick(long millisRemaining);
    void onFinished();
}
