/*
 * Declares getters only, with no behavior here: session, label, tags, app key, endpoint, SDK
 * version, enabled and muted flags, counts, timeout, priority, level and a JSON of extras.
 */
package com.elderix.sdk.event;

import java.util.List;

import org.json.JSONObject;

public interface AdConfig {
    String getSessionId();

    String getLabel();

    List<String> getTags();

    String getAppKey();

    String getEndpoint();

    String getSdkVersion();

    boolean isEnabled();

    int getMaxCount();

    int getRetryCount();

    long getTimeout();

    int getPriority();

    boolean isMuted();

    int getLevel();

    JSONObject getExtras();
}
