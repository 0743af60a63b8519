package com.gallevio.baselib.resources;

/**
 * One download: url is fetched to savePath and unpacked into targetDir (a zip) by
 * ResourceDownloader, which reports to the task's callbacks.
 */
public abstract class DownloadTask<T> {
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;

    public String url;
    public String targetDir;
    public String savePath;

    public abstract void onResult(T result);

    public abstract void onFailure(int code, String error);

    public abstract void onProgress(int progress);

    public abstract void onStatus(int status);
}
