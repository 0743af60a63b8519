package com.elderix.sdk;

import org.json.JSONObject;

/**
 * The answer to a JSON request: the parsed object, or a failure code (an HTTP status, or one of
 * DownloadManager's ERROR_ codes).
 */
public interface JsonCallback {
    void onSuccess(JSONObject json);

    void onFailure(int error);
}
