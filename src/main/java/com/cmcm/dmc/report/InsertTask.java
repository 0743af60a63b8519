/*
 * Runnable run on the Reporter's handler thread that writes one ReportRecord as a row of
 * report_list. If the Reporter has no database helper yet, it drops the record, logging in debug
 * builds. Insert errors are printed and swallowed, so the record is then lost.
 */
package com.cmcm.dmc.report;

import android.content.ContentValues;

import com.cmcm.dmc.config.DmcBuildConfig;
import com.cmcm.dmc.config.DmcLogger;

final class InsertTask implements Runnable {
  final Reporter reporter;
  final ReportRecord record;

  InsertTask(Reporter reporter, ReportRecord record) {
    this.reporter = reporter;
    this.record = record;
  }

  @Override
  public final void run() {
    if (!this.reporter.isInitialized()) {
      if (DmcBuildConfig.DEBUG) {
        DmcLogger.log("Reporter", "not init");
      }
      return;
    }
    ReportDbHelper helper = this.reporter.dbHelper;
    ReportRecord reportRecord = this.record;
    try {
      ContentValues cv = new ContentValues();
      reportRecord.toContentValues(cv);
      helper.getWritableDatabase().insert("report_list", null, cv);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
