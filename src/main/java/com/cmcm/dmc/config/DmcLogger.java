/*
 * Logs one info line tagged DMC, e.g. tag Reporter, format %s, argument x gives "[Reporter] x"; a
 * null or empty format is skipped.
 */
package com.cmcm.dmc.config;

import android.text.TextUtils;
import android.util.Log;

public final class DmcLogger {
  public static void log(String tag, String format, Object... args) {
    if (!TextUtils.isEmpty((CharSequence) format))
      Log.i("DMC", String.format("[%s] %s", tag, String.format(format, args)));
  }
}
