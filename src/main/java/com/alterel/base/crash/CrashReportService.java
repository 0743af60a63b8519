package com.alterel.base.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The upload-failed state of crash logs, kept in the app's preferences across starts. It is set
 * when an upload fails and cleared when one completes.
 */
public class CrashReportService {
	private static final String PREFS = "crash_report";
	private static final String KEY_UPLOAD_FAILED = "upload_failed";

	public static boolean isUploadFailed() {
		return prefs().getBoolean(KEY_UPLOAD_FAILED, false);
	}

	public static void setUploadFailed(boolean failed) {
		prefs().edit().putBoolean(KEY_UPLOAD_FAILED, failed).commit();
	}

	/**
	 * Called once when uploads start failing; the logs stay and are tried again at the next start.
	 */
	public static void onUploadFailed() {
		Log.w("CrashReportService", "crash log upload failed, kept for the next start");
	}

	private static SharedPreferences prefs() {
		return MyCrashHandler.getBaseDependence().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
