package com.gallevio.baselib.resources;

/**
 * A ResourceListener told under the names onSuccess (result) and onStarted (status).
 */
public interface ResourceDownloadCallback extends ResourceListener {
    void onSuccess(String path);

    void onStarted(int status);

    @Override
    default void onResult(String path) {
        onSuccess(path);
    }

    @Override
    default void onStatus(int status) {
        onStarted(status);
    }
}
