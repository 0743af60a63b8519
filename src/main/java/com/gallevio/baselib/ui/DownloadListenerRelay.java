/*
 * Turns DownloadListener callbacks, which may run on the download thread, into Messages posted to
 * a weakly held DownloadHandler. Each callback packs its data into a message whose what code picks
 * the handler's branch.
 */
package com.gallevio.baselib.ui;

import android.os.Message;

import com.gallevio.baselib.network.DownloadListener;

import java.lang.ref.WeakReference;

final class DownloadListenerRelay implements DownloadListener {
    static final int RESULT_SUCCESS = 52161;
    static final int RESULT_FAIL = 52162;
    static final int RESULT_PROGRESS = 52163;
    
    private WeakReference<DownloadHandler> handlerRef;
    
    DownloadListenerRelay(DownloadHandler handler) {
        handlerRef = new WeakReference<DownloadHandler>(handler);
    }

    /**
     * If the handler has already been collected, the message is dropped without notice.
     */
    private void dispatch(Message message) {
        DownloadHandler handler = null;
        if (handlerRef != null) {
            handler = handlerRef.get();
        }
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    @Override
    public final void onSuccess(Object object) {
        // The success payload is cast to String, so a result object of any other type throws
        // ClassCastException here.
        final Message message = Message.obtain(null, RESULT_SUCCESS, (String)object);
        dispatch(message);
    }

    @Override
    public final void onError(int status, Exception e) {
        final Message message = Message.obtain(null, RESULT_FAIL, status, 0, e);
        dispatch(message);
    }

	@Override
	public final void onProgress(int progress) {
        // Progress travels in arg1, and the handler shows it against a bar whose maximum is 100.
        final Message message = Message.obtain(null, RESULT_PROGRESS, progress, 0);
        dispatch(message);
	}
}
