package com.elderix.sdk.config;

import com.elderix.sdk.util.LogLevel;

/**
 * The SDK's switches. waitForDownload makes CacheValidator wait for a download in progress instead of
 * checking a finished file's checksum; debugMode shows each config stage as a toast.
 */
public final class SdkConfig {
    public static boolean waitForDownload = false;
    public static boolean debugMode = false;
    /** Debug logs of the viewability tracker's video trackers. */
    public static boolean moatVideoOption = false;
    public static boolean useCustomLogLevel = false;
    public static LogLevel customLogLevel = LogLevel.OFF;
    /** Geo info expires by age alone, without targeting or a geo server in the serving config. */
    public static boolean alwaysCheckGeo = false;
    /** Logs each serving config read from the cache. */
    public static boolean debugLog = false;
}
