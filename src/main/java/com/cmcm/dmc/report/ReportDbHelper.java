/*
 * Opens dmc_report.db at schema version 1 and creates its one table, report_list, when the file is
 * first made.
 */
package com.cmcm.dmc.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of stored reports: table report_list, one row per ReportRecord, in insert order.
 */
public final class ReportDbHelper extends SQLiteOpenHelper {
  static final String DB_NAME = "dmc_report.db";

  public ReportDbHelper(Context context) {
    super(context, DB_NAME, null, 1);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // AUTOINCREMENT ids only grow, so ordering by _id gives insert order.
    db.execSQL("CREATE TABLE report_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, mode INTEGER, type TEXT,"
        + " timestamp INTEGER, data TEXT, ver INTEGER, proto INTEGER, guid TEXT)");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
