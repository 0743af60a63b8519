package com.elderix.sdk.vast;

import org.json.JSONObject;

/**
 * 
 * VAST callback.
 *
 */
public interface VastCallback {
    /**
     * Called when loading or parsing fails.
     * @param code Error code.
     */
    void onError(final int code);

    /**
     * Called when parsing is completed.
     * @param obj VAST ad object.
     */
    void onResult(final JSONObject obj);
};
