/*
 * Runs posted tasks one at a time, in order, on a single background thread shared by the whole
 * process. The first call to post creates and starts that thread, and every runnable then goes to
 * the handler bound to the thread's looper.
 */
package com.gallevio.imagelib.camera;

import android.os.HandlerThread;

public class CameraThreadHelper {

    private static CameraThreadHelper instance;
    private HandlerThread thread;
    private CameraHandler handler;

    private CameraThreadHelper() {
        // The thread has to be started before getLooper is called, because getLooper waits until
        // the running thread has prepared its looper.
        thread = new HandlerThread("CameraThreadHelper");
        thread.start();
        handler = new CameraHandler(this, thread.getLooper());
    }

    private static CameraThreadHelper getInstance() {
        synchronized (CameraThreadHelper.class) {
            if (instance == null) {
                instance = new CameraThreadHelper();
            }
        }
        return instance;
    }

    /**
     * Returns the result of Handler.post, which is false when the runnable could not be queued,
     * for example when the looper is quitting.
     */
    public static boolean post(Runnable runnable) {
        return getInstance().handler.post(runnable);
    }
}
