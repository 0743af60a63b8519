/*
 * Warnings and errors reach android.util.Log only if tag NewCMLog is loggable at VERBOSE, checked
 * once at class load; d logs nothing.
 */
package com.alterel.common.utils;

import android.util.Log;

public class NewCMLog {
	public static boolean isDebug = Log.isLoggable("NewCMLog", Log.VERBOSE);

	public static void d(String tag, String msg) { }
	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}
	public static void e(String tag,String msg){
		if (isDebug) {
			Log.e(tag, msg);
		}

	}
}
