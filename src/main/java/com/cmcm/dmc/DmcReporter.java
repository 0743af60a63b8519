/*
 * Serialises a type and a field map to JSON and hands it to the shared Reporter in mode 10.
 * startup must run first: it initialises the Reporter with a Context and then sets the volatile
 * started flag. Calls to report made before that are logged and dropped. Serialisation or
 * reporting errors are caught and logged in debug builds.
 */
package com.cmcm.dmc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.dmc.config.DmcBuildConfig;
import com.cmcm.dmc.config.DmcLogger;
import com.cmcm.dmc.report.Reporter;

import java.util.Map;
import java.util.Set;

import org.json.JSONStringer;

public final class DmcReporter {
  private static final DmcReporter instance = new DmcReporter();
  private volatile boolean started;

  public final void report(String type, Map map) {
    if (!this.started) {
      DmcLogger.log("DmcContext", "call startup() first");
      return;
    }
    try {
      JSONStringer serializer = new JSONStringer();
      serializer.object();
      serializer.key("type").value(type);
      serializer.key("data_map");
      serializer.object();
      // Each entry becomes a key in a nested data_map, e.g. type x with {k=1} gives
      // {"type":"x","data_map":{"k":1}}. A non-String key fails the cast and ends in the catch.
      for (Map.Entry<String, Object> field : (Set<Map.Entry<String, Object>>) map.entrySet()) {
        serializer.key(field.getKey()).value(field.getValue());
      }
      serializer.endObject();
      serializer.endObject();
      Reporter.getInstance().report(10, "reporter", serializer.toString());
    } catch (Exception e) {
      if (DmcBuildConfig.DEBUG) {
        String format = "Failed to report : " + e.getMessage();
        Object[] args = new Object[0];
        if (!TextUtils.isEmpty((CharSequence) format)) {
          Log.i("DMC", String.format(format, args));
        }
      }
    }
  }

  /**
   * Starts reporting: the program calls this once, at start, with its application context.
   */
  public final synchronized void startup(Context context) {
    Reporter.getInstance().init(context);
    // Set only after init returns, so a report that sees the flag finds the Reporter already
    // initialised.
    this.started = true;
  }

  public static DmcReporter getInstance() {
    return instance;
  }
}
