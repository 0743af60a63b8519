/*
 * Immutable report entry of mode, type, data and a timestamp in seconds, turned into a database
 * row by toContentValues. Each call adds the encoded data, fixed version and protocol numbers and
 * a fresh random GUID, so two calls give different guids.
 */
package com.cmcm.dmc.report;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.UUID;

public final class ReportRecord {
  private final int mode;
  private final String type;
  private final long timestamp;
  private final String data;

  public final void toContentValues(ContentValues cv) {
    String data = null;
    if (!TextUtils.isEmpty((CharSequence) this.data)) {
      // Null or empty data is stored as null; other text is encoded from its platform-default
      // bytes.
      data = ReportEncoder.INSTANCE.encode(this.data.getBytes());
    }
    cv.put("mode", this.mode);
    cv.put("type", this.type);
    cv.put("timestamp", this.timestamp);
    cv.put("data", data);
    cv.put("ver", 1070005);
    cv.put("proto", 1000000);
    cv.put("guid", UUID.randomUUID().toString());
  }

  public ReportRecord(int mode, String type, String data) {
    this(mode, type, data, System.currentTimeMillis());
  }

  public ReportRecord(int mode, String type, String data, long timestamp) {
    super();
    this.mode = mode;
    this.type = type;
    this.data = data;
    // Milliseconds become whole seconds by integer division, e.g. 5999 gives 5.
    this.timestamp = timestamp / 1000L;
  }

  @Override
  public final String toString() {
    return String.format("mode: %s\ntype: %s\ntimestamp: %s\ndata: %s", new Object[]{mode, type, timestamp, data});
  }
}
