/*
 * Applies download result messages to a FileDownloadDialog on this handler's thread. Success
 * dismisses the dialog and passes the string payload to its callback. Failure shows the retry
 * button and hides the progress area. Progress updates the bar and the percentage text.
 */
package com.gallevio.baselib.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class DownloadHandler extends Handler {
    /**
     * Held weakly, so a pending message does not keep a closed dialog in memory.
     */
    private final WeakReference<FileDownloadDialog> dialogRef;

    DownloadHandler(FileDownloadDialog dialog) {
        dialogRef = new WeakReference<FileDownloadDialog>(dialog);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        FileDownloadDialog dialog = null;
        if (dialogRef != null) {
            dialog = dialogRef.get();
        }
        // Messages that arrive after the dialog is collected or no longer added are dropped, so
        // the views of a detached fragment are never touched.
        if (dialog == null || !dialog.isAdded()) {
            return;
        }
        switch (msg.what) {
        case DownloadListenerRelay.RESULT_SUCCESS:
        	dialog.dismiss();
        	if (dialog.resultCallback != null) {
        		dialog.resultCallback.onResult((String)msg.obj);
        	}
            break;
        case DownloadListenerRelay.RESULT_FAIL:
        	dialog.updateTitle(false);
        	if (dialog.refreshButton != null)
        		dialog.refreshButton.setVisibility(View.VISIBLE);
        	if (dialog.progressBar != null)
        		((View)dialog.progressBar.getParent()).setVisibility(View.GONE);
            break;
        case DownloadListenerRelay.RESULT_PROGRESS:
        	if (dialog.progressBar != null)
        		dialog.progressBar.setProgress(msg.arg1);
        	if (dialog.progressText != null)
        		dialog.progressText.setText(msg.arg1 + "%");
            break;
        }
    }
}
