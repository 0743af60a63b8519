package com.gallevio.baselib.resources;

/**
 * The end of a resource download: onSuccess gets the folder it was unpacked into. Download
 * listeners name the same events onDownloaded, onError, onStart and onProgress; each pair answers
 * alike, so an implementer writes one of each.
 */
public interface DownloadCallback extends ResourceListener {
    default void onSuccess(Object result) {
        onDownloaded(result == null ? null : String.valueOf(result));
    }

    default void onFailure(int errorCode, Exception e) {
        onError(errorCode, e == null ? null : e.getMessage());
    }

    default void onDownloaded(String path) {
        onSuccess(path);
    }

    default void onError(int errorCode, String message) {
        onFailure(errorCode, new Exception(message));
    }

    default void onStart(int status) {
    }

    @Override
    default void onProgress(int progress) {
    }

    @Override
    default void onResult(String path) {
        onDownloaded(path);
    }

    @Override
    default void onFailure(int code, String error) {
        onError(code, error);
    }

    @Override
    default void onStatus(int status) {
        onStart(status);
    }
}
