/*
 * Static, synchronized entry points that set the log level and create or update the AdSdkManager
 * singleton; every Exception and Error they meet is logged instead of thrown.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.util.LogLevel;
import com.elderix.sdk.util.Logger;
import com.torrobex.sdk.config.CdnEndpoints;

import org.json.JSONObject;

public final class SdkInitializer {
	
	public static synchronized void initSdk(Context context, boolean testMode, boolean logEnabled) {
		try {
			// A custom level from SdkConfig overrides logEnabled; otherwise logging is either VL
			// or OFF. The level is set before initManager runs.
			if (SdkConfig.useCustomLogLevel) {
				Logger.setLevel(SdkConfig.customLogLevel, false);				
			} else {
				if (logEnabled) {
					Logger.setLevel(LogLevel.VL, false);
				} else {
					Logger.setLevel(LogLevel.OFF, false);
				}		
			}
			
			initManager(context, testMode);					
		} catch (Exception e) {
			Logger.error(e);
		} catch (Error error) {
			Logger.error(error);
		}
	}
	
	public static synchronized void initManager(Context context, boolean testMode) {
		try { 
			
			// Passes the test-mode flag when obtaining the manager; only an Activity context also
			// has its intent handled.
			AdSdkManager.getInstance(context, testMode);
			
			if (context instanceof Activity) {
				AdSdkManager.getInstance(context).handleIntent((Activity)context);
			}
			
		} catch (Exception e) {
			Logger.error(e);
		} catch (Error error) {
			Logger.error(error);
		}
	}

	public static synchronized void setPlace(Context context, int place) {
		try {
			AdSdkManager.getInstance(context).setPlace(place);
		} catch (Exception e) {
			Logger.error(e);
		} catch (Error error) {
			Logger.error(error);
		}
	}

    /**
     * Not synchronized. Any Throwable is logged under CdnEndpoints.apiTag and an empty JSONObject
     * is returned instead.
     */
    public static JSONObject getConfigJson(Context context) {
        JSONObject configJson;
        try {
            configJson = AdSdkManager.getInstance(context).getDeviceInfo();
        }
        catch (Throwable e) {
            Log.e(CdnEndpoints.apiTag, e.getMessage(), e);
            configJson = new JSONObject();
        }
        return configJson;
    }

}
