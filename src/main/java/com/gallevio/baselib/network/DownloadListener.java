package com.gallevio.baselib.network;

/**
 * Events of an AdUnit download, called on the download thread.
 */
public interface DownloadListener {
    /**
     * @param result the unzip folder when the download was unzipped, otherwise the saved file
     */
    void onSuccess(Object result);

    /**
     * @param status the HTTP status code, or -1 when the download failed without one
     */
    void onError(int status, Exception e);

    /**
     * @param progress percent done, 0 to 100
     */
    void onProgress(int progress);
}
