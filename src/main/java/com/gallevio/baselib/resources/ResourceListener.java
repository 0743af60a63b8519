package com.gallevio.baselib.resources;

/**
 * What a download task reports: its result (the folder it unpacked into), a failure, its progress
 * (0..100) and its status (DownloadTask.STATUS_*).
 */
public interface ResourceListener {
    void onResult(String path);

    void onFailure(int code, String error);

    void onProgress(int progress);

    void onStatus(int status);
}
