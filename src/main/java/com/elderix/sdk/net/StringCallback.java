package com.elderix.sdk.net;

/**
 * The answer to a text request: its body, or a failure code (an HTTP status, or
 * DownloadManager.ERROR_NETWORK).
 */
public interface StringCallback {
    void onResponse(String body);

    void onError(int code);
}
