/*
 * These are the device, app and locale values for ad requests, stored as strings in a key map
 * filled once by the constructor from SdkConfig, DeviceUtils, DeviceInfo and the default Locale.
 * CACHEBUSTER and NOW are never stored; both read the TimeSource clock on each lookup. Every
 * accessor is synchronized on the instance, a lookup never returns null, and keys that are neither
 * macros nor stored read as an empty string.
 */
package com.elderix.sdk.campaign;

import android.content.Context;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.settings.SdkInfo;
import com.elderix.sdk.util.DeviceInfo;
import com.elderix.sdk.util.DeviceUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.TimeSource;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

public final class AdRequestParams {
	
	// Keys whose values are computed on every lookup instead of being stored
	private static final Set<String> MACRO_KEYS = new HashSet<String>(Arrays.asList("CACHEBUSTER", "NOW"));
	
	private TimeSource clock;
	
	private Map<String, String> values;
	
    /**
     * Keys written with null values end up as empty strings; geo, IP and IPv6 keys are added only
     * when the config value is non-null.
     */
    public AdRequestParams(SdkConfig config) {
        clock = config.getTimeSource();

        values = new HashMap<String, String>();

        Context context = config.getContext();

        setValue("CRYSTAL_ID", DeviceUtils.getCrystalId(context));
        setValue("DEVICE_ID", config.getDeviceId());
        setValue("SDK_VERSION", String.valueOf(SdkInfo.sdkVersion));

        setValue("TEST_MODE", config.isTestMode() ? "Y" : "N");

        setValue("APP_VERSION", DeviceUtils.getAppVersion(context));
        setValue("OS_TYPE", "0");
        setValue("OS_VERSION", DeviceUtils.getOsVersion());
        // Model and manufacturer are trimmed and lowercased; the _ENC keys below hold the same
        // text URL-encoded as UTF-8.
        setValue("DEVICE_MODEL", DeviceUtils.getDeviceModel().trim().toLowerCase());
        setValue("MANUFACTURER", DeviceUtils.getManufacturer().trim().toLowerCase());
        // If encoding throws, the exception is logged and the key is never set, so getValue
        // returns an empty string for it.
        try {
            setValue("DEVICE_MODEL_ENC", URLEncoder.encode(DeviceUtils.getDeviceModel().trim().toLowerCase(), "UTF-8"));
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            setValue("MANUFACTURER_ENC", URLEncoder.encode(DeviceUtils.getManufacturer().trim().toLowerCase(), "UTF-8"));
        } catch (Exception e) {
            Logger.logException(e);
        }
        setValue("SCREEN_WIDTH", String.valueOf(DeviceInfo.getScreenWidth()));
        setValue("SCREEN_HEIGHT", String.valueOf(DeviceInfo.getScreenHeight()));
        setValue("IDFA", config.getIdfa());
        setValue("IDFA_MD5", config.getIdfaMd5());
        setValue("IDFA_SHA1", config.getIdfaSha1());
        setValue("ANDROID_ID", config.getAndroidId());
        setValue("ANDROID_ID_MD5", config.getAndroidIdMd5());
        setValue("DNT", config.isDoNotTrack() ? "1" : "0");

        setValue("DEVICE_TYPE", String.valueOf(DeviceInfo.isTablet() ? 2 : 1));
        setValue("MOBILE_CODE", DeviceUtils.getMobileCode(context));
        setValue("LANGUAGE2", Locale.getDefault().getLanguage().trim().toLowerCase());
        // getISO3Language and getISO3Country throw MissingResourceException when the locale has no
        // three-letter code; the key is then set to an empty string.
        try {
            setValue("LANGUAGE3", Locale.getDefault().getISO3Language().trim().toLowerCase());
        } catch (MissingResourceException e) {
            setValue("LANGUAGE3", "");
        }
        setValue("COUNTRY2", Locale.getDefault().getCountry().trim().toLowerCase());
        try {
            setValue("COUNTRY3", Locale.getDefault().getISO3Country().trim().toLowerCase());
        } catch (MissingResourceException e) {
            setValue("COUNTRY3", "");
        }
        setValue("CONNECTION_TYPE", "0");
        // GEO_ID is added only together with GEO_GROUP_ID, even though it comes from a separate
        // getter.
        if (config.getGeoGroupId() != null) {
            setValue("GEO_GROUP_ID", config.getGeoGroupId());
            setValue("GEO_ID", String.valueOf(config.getGeoId()));
        }
        if (config.getIp() != null) {
            setValue("IP", config.getIp());
        }
        if (config.getIpv6() != null) {
            setValue("IPV6", config.getIpv6());
        }
        setValue("SUPPORT_NATIVE_VAST", "Y");

        setValue("UNIT_SUPPORT_LEVEL", "1");
    }

	/**
	 * Always true for the two macro keys, even after removeValue, since they live only in
	 * MACRO_KEYS.
	 */
	public final synchronized boolean hasKey(String key) {
		return MACRO_KEYS.contains(key) || values.containsKey(key);
	}
	
	/**
	 * Macro keys are checked first, so a stored entry under the same name is never returned.
	 */
	public final synchronized String getValue(String key) {
		if(MACRO_KEYS.contains(key)) {
			// Both macros give the clock's current value, so two lookups can return different
			// numbers.
			if(key.equals("CACHEBUSTER"))
				return String.valueOf(clock.now());
			else if(key.equals("NOW"))
				return String.valueOf(clock.now());
			else
				return "";
		}
		else {
			// A missing key and one stored as an empty string both return an empty string; use
			// hasKey to tell them apart.
			if(values.containsKey(key))
				return values.get(key);
			else
				return "";
		}
	}
	
	public final synchronized void setValue(String key, String value) {
		values.put(key, value != null ? value : "");
	}
	
	/**
	 * Removing a macro key has no effect, since macros are never stored.
	 */
	public final synchronized void removeValue(String key) {
		values.remove(key);
	}
}
