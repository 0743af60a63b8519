/*
 * Singleton that stores report records on its own background thread. init starts a HandlerThread,
 * creates the database helper and a Handler on that thread's looper. report builds a ReportRecord
 * and posts an InsertTask, so the database write happens off the caller's thread. Until init runs,
 * report drops the record, logging in debug builds.
 */
package com.cmcm.dmc.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.dmc.config.DmcBuildConfig;
import com.cmcm.dmc.config.DmcLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Reporter {
  private static final Reporter instance = new Reporter();
  private volatile long maxAgeMillis = 21600000L;
  private volatile long flushIntervalMillis = 300000L;
  private Handler handler;
  private AtomicBoolean busy = new AtomicBoolean(false);
  private AtomicBoolean ready = new AtomicBoolean(true);
  volatile ReportDbHelper dbHelper;

  public final void report(int reportMode, String type, String data) {
    if (this.handler == null) {
      if (DmcBuildConfig.DEBUG) {
        DmcLogger.log("Reporter", "mHandler == null");
      }
      return;
    }
    // Modes below 10 are raised to 10: 3 becomes 10, while 12 is kept.
    if (reportMode < 10) {
      reportMode = 10;
    }
    final ReportRecord reportRecord = new ReportRecord(reportMode, type, data);
    if (DmcBuildConfig.DEBUG) {
      DmcLogger.log("Reporter", "%s", new Object[]{reportRecord.toString()});
    }
    this.handler.post(new InsertTask(this, reportRecord));
  }

  /**
   * Opens the report database and starts the handler thread that writes to it.
   */
  public final synchronized void init(Context context) {
    // A repeat call returns at once, so only one thread, helper and handler are created.
    if (this.handler != null) {
      return;
    }
    HandlerThread thread = new HandlerThread("DmcReporter");
    thread.start();
    // The application context lives as long as the process, unlike the context passed in.
    this.dbHelper = new ReportDbHelper(context.getApplicationContext());
    this.handler = new Handler(thread.getLooper());
  }

  public static Reporter getInstance() {
    return instance;
  }

  public final boolean isInitialized() {
    return this.dbHelper != null;
  }
}
