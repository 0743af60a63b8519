package com.elderix.sdk.config;

import android.content.Context;
import android.provider.Settings;

import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.model.GeoInfo;
import com.elderix.sdk.util.HashUtils;
import com.elderix.sdk.util.LogLevel;
import com.elderix.sdk.util.TimeSource;

import java.util.UUID;

/**
 * The SDK's switches. waitForDownload makes CacheValidator wait for a download in progress instead of
 * checking a finished file's checksum; debugMode shows each config stage as a toast.
 * An instance is the SDK's state for one app: its context and clock, the device's ids (the SDK's own
 * device id, kept in the cache, the Android id and the advertising id that the system settings
 * "advertising_id" and "limit_ad_tracking" hold where the device has them) and the cached geo info.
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

    private final Context context;
    private final EventBus eventBus;
    /** 1 in test mode (the host's testMode), 0 live, -1 not given. */
    private int mode;
    private final FileCache fileCache;
    private final TimeSource timeSource = new TimeSource();
    private final String deviceId;
    private GeoInfo geoInfo;

    public SdkConfig(Context context, EventBus eventBus, int mode, FileCache fileCache) {
        this.context = context;
        this.eventBus = eventBus;
        this.mode = mode;
        this.fileCache = fileCache;
        String id = fileCache.readFile(".device_id");
        if (HashUtils.isBlank(id)) {
            id = UUID.randomUUID().toString();
            fileCache.saveToPath(".device_id", id);
        }
        this.deviceId = id.trim();
        this.geoInfo = new ConfigReader(fileCache).readGeoInfo();
    }

    public final Context getContext() {
        return context;
    }

    public final TimeSource getTimeSource() {
        return timeSource;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final boolean isTestMode() {
        return mode == 1;
    }

    public final String getIdfa() {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }

    public final String getIdfaMd5() {
        return HashUtils.md5(getIdfa());
    }

    public final String getIdfaSha1() {
        return HashUtils.sha1(getIdfa());
    }

    public final boolean isDoNotTrack() {
        return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
    }

    public final String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public final String getAndroidIdMd5() {
        return HashUtils.md5(getAndroidId());
    }

    public final String getGeoGroupId() {
        return geoInfo == null ? null : geoInfo.getGroupId();
    }

    public final int getGeoId() {
        return geoInfo == null ? 0 : geoInfo.getId();
    }

    public final String getIp() {
        return geoInfo == null ? null : geoInfo.getIp();
    }

    public final String getIpv6() {
        return geoInfo == null ? null : geoInfo.getIpv6();
    }
}
