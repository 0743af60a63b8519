/*
 * Writes info-level lines tagged InfocLog, but only while InfocConfig.DEBUG is true.
 */
package com.cm.kinfoc.core;

import android.util.Log;

import com.cm.kinfoc.InfocConfig;

public final class InfocLogger {
  public static void log(final String s) {
    if (!InfocConfig.DEBUG) { return; }
    Log.i("InfocLog", s);
  }
}
