/*
 * Level-gated logging: every public entry point formats its message, then write drops it unless
 * the message level's Android priority is at or above the level set. The level starts at OFF,
 * whose priority is Integer.MAX_VALUE, so nothing is written until setLevel lowers it. Most
 * methods are aliases that forward to log, debug, info, warn or error. The error forms log a
 * throwable's text followed by its stack trace.
 */
package com.elderix.sdk.util;

import android.util.Log;

import com.elderix.sdk.config.SdkConstants;

/**
 * The SDK's log: formats with String.format when arguments are given and writes to android.util.Log
 * under SdkConstants.LOG_TAG (or the tag given), when the level set allows it.
 */
public final class Logger {
    private static LogLevel level = LogLevel.OFF;

    private Logger() {
    }

    public static void setLevel(LogLevel newLevel, boolean writeToFile) {
        // A null level means OFF, so logging stays silent rather than failing later in write.
        level = newLevel == null ? LogLevel.OFF : newLevel;
    }

    public static LogLevel getLevel() {
        return level;
    }

    private static String format(String template, Object... args) {
        if (template == null) {
            return "null";
        }
        // With no arguments the template goes out as is, so a message holding a literal '%' is
        // never parsed as a pattern.
        if (args == null || args.length == 0) {
            return template;
        }
        try {
            return String.format(template, args);
        } catch (Exception e) {
            return template;
        }
    }

    private static void write(LogLevel at, String tag, String message, Throwable t) {
        // Example: with the level at INFO (priority 4), a DEBUG message (3) returns here while a
        // WARN message (5) is written.
        if (at.priority < level.priority) {
            return;
        }
        if (t != null) {
            Log.println(at.priority, tag, message + '\n' + Log.getStackTraceString(t));
        } else {
            Log.println(at.priority, tag, message);
        }
    }

    public static void log(String template, Object... args) {
        write(LogLevel.VL, SdkConstants.LOG_TAG, format(template, args), null);
    }

    public static void debug(String template, Object... args) {
        write(LogLevel.DEBUG, SdkConstants.LOG_TAG, format(template, args), null);
    }

    public static void debugFormat(String template, Object[] args) {
        debug(template, args);
    }

    public static void debugf(String template, Object... args) {
        debug(template, args);
    }

    public static void d(String tag, String template, Object... args) {
        write(LogLevel.DEBUG, tag, format(template, args), null);
    }

    public static void info(String template, Object... args) {
        write(LogLevel.INFO, SdkConstants.LOG_TAG, format(template, args), null);
    }

    public static void infof(String template, Object... args) {
        info(template, args);
    }

    public static void i(String message) {
        info(message);
    }

    public static void warn(String template, Object... args) {
        write(LogLevel.WARN, SdkConstants.LOG_TAG, format(template, args), null);
    }

    public static void logWarning(String template, Object... args) {
        warn(template, args);
    }

    public static void error(Throwable t) {
        write(LogLevel.ERROR, SdkConstants.LOG_TAG, String.valueOf(t), t);
    }

    public static void e(Throwable t) {
        error(t);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logException(Throwable t) {
        error(t);
    }
}
