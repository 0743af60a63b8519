package com.elderix.sdk.settings;

/**
 * The SDK's version, as its requests send it.
 */
public final class SdkInfo {
    public static final int sdkVersion = 1;
    /** The priority the SDK's own requests carry (AdConfig.getPriority). */
    public static final int priority = 1;

    private SdkInfo() {
    }
}
