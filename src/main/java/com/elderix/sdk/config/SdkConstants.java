package com.elderix.sdk.config;

/**
 * Fixed names the SDK uses: its log tag and the key of its deep-link settings.
 */
public final class SdkConstants {
    public static final String LOG_TAG = "ElderixSdk";
    public static final String DEEP_LINK_CONFIG = "deep_link_config";

    private SdkConstants() {
    }
}
