package com.gallevio.baselib.resources;

/**
 * The end of a resource download: onSuccess gets the folder it was unpacked into.
 */
public interface DownloadCallback {
    void onSuccess(Object obj);

    void onFailure(int errorCode, Exception e);
}
