package com.cmcm.dmc.report;

import android.util.Base64;

/**
 * Encodes a report's data for the data column of report_list (Base64, one line).
 */
public enum ReportEncoder {
  INSTANCE;

  public final String encode(byte[] data) {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }
}
