/*
 * Receives the string that a finished download reports; DownloadHandler calls it on success.
 */
package com.gallevio.baselib.ui;

public interface ResultCallback {
    public void onResult(String decompressPath);
}
