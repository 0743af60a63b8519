package com.alterel.base.crash;

import android.content.Context;
import android.util.Log;

import com.alterel.base.crash.util.net.CrashLogUploader;
import com.alterel.base.crash.util.system.ConflictCommons;
import com.alterel.common.utils.MoEnvContextUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;

/**
 * The crash handler the program installs at start. An uncaught exception is written to a log file
 * under files/crash/ before the previous handler gets it; at the next start the logs are uploaded
 * (ConflictCommons.getPostCrashLogUrl) and each uploaded one is deleted. A log whose upload fails
 * stays for the next start.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * What the crash code needs from the app.
	 */
	public interface BaseDependence {
		Context getContext();

		String getPkgName(Context context);
	}

	private static volatile BaseDependence sBaseDependence;

	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mPrevious;

	private MyCrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
		mContext = context;
		mPrevious = previous;
	}

	public static BaseDependence getBaseDependence() {
		return sBaseDependence;
	}

	/**
	 * Makes the handler the default one and uploads the logs of earlier crashes on a background
	 * thread.
	 */
	public static synchronized MyCrashHandler install(Context context) {
		final Context app = context.getApplicationContext();
		sBaseDependence = new AppDependence(app);
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof MyCrashHandler) {
			previous = ((MyCrashHandler) previous).mPrevious;
		}
		MyCrashHandler handler = new MyCrashHandler(app, previous);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		new Thread(handler::uploadPendingLogs, "CrashLogUpload").start();
		return handler;
	}

	public File getLogDir() {
		return new File(mContext.getFilesDir(), "crash");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			writeLog(thread, ex);
		} catch (IOException e) {
			Log.e("MyCrashHandler", "crash log not written", e);
		}
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}

	File writeLog(Thread thread, Throwable ex) throws IOException {
		File dir = getLogDir();
		dir.mkdirs();
		File log = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
		PrintWriter out = new PrintWriter(new FileWriter(log));
		try {
			out.println("time: " + new Date());
			out.println("package: " + mContext.getPackageName());
			out.println("version: " + MoEnvContextUtil.getVersionName(mContext, true));
			out.println("thread: " + thread.getName());
			ex.printStackTrace(out);
		} finally {
			out.close();
		}
		return log;
	}

	/**
	 * Uploads the crash logs, oldest first, deleting each one uploaded. Stops at the first that
	 * fails; it and the rest are tried at the next start. Returns how many were uploaded.
	 */
	public synchronized int uploadPendingLogs() {
		File[] logs = getLogDir().listFiles();
		if (logs == null) {
			return 0;
		}
		Arrays.sort(logs);
		int uploaded = 0;
		for (File log : logs) {
			if (!CrashLogUploader.upload(log.getName(), ConflictCommons.getPostCrashLogUrl(false), log)) {
				break;
			}
			log.delete();
			uploaded++;
		}
		return uploaded;
	}

	private static final class AppDependence implements BaseDependence {
		private final Context mContext;

		AppDependence(Context context) {
			mContext = context;
		}

		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public String getPkgName(Context context) {
			return context.getPackageName();
		}
	}
}
