/*
 * Every method here has an empty body, so each call drops its tag, message, arguments and
 * throwable; LOG_SWITCH_ON is always false.
 */
package com.alterel.common.utils;

public class CMLog {
	public static final boolean LOG_SWITCH_ON = false;

	// debug 方法, 带 format string
	public static void d(String tag, String message, Object... args) {}

	public static void i(String tag, String message) {}

	public static void i(Throwable t, String tag, String message, Object... args) {}

	public static void d(Throwable t, String tag, String message, Object... args) {}

	public static void d(String tag, String message) {}
}
