/*
 * Finds and creates directories for the icon cache. init must run first, because the other methods
 * read appContext and externalDirName. openFile prefers external storage: the app's external files
 * directory, or else externalDirName under the external storage root. When storage is not mounted
 * it falls back to the app's files directory under the data directory. getPictureParentDir applies
 * this to "/iconcache/" with a ".nomedia" marker file.
 */
package com.alterel.bitmapcache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DbPath {
	/**
	 * the path of shared picture
	 */
	private static final String image_path = "/iconcache/";
	private static DbPath dbPath = null;
	private static Context appContext;
	private static String externalDirName;

	public static void init(Context context, String rootDirName) {
		appContext = context.getApplicationContext();
		externalDirName = rootDirName;
	}

	/**
	 * Returns the folder path, not the file path, or null when no folder could be resolved or
	 * created. strName is created only when the folder itself was just created.
	 */
	public static String openFile(String strFolder, String strName) {
		String mountStatus = "";
		String fileName;
		try {
			// If this throws, mountStatus stays "" and the internal data directory branch is used.
			mountStatus = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Environment.MEDIA_MOUNTED.equals(mountStatus)) {
			fileName = getSdcardIconCacheDir(strFolder);

		} else {
			// Example: with package com.x and strFolder "/iconcache/", this gives the data
			// directory followed by "/data/com.x/files/iconcache/".
			fileName = Environment.getDataDirectory() + "/data/" + appContext.getPackageName() + "/files" + strFolder;
		}
		// getSdcardIconCacheDir returns null on failure, which TextUtils.isEmpty treats as empty.
		if (TextUtils.isEmpty(fileName)) {
			fileName = null;
		} else {
			try {
				File folder = new File(fileName);
				if (!folder.exists()) {
					if (folder.mkdirs()) {
						File file = new File(fileName, strName);
						if (!file.exists()) {
							file.createNewFile();
						}
					} else {
						fileName = null;
					}
				}
			} catch (IOException e) {
				fileName = null;
			}
		}
		return fileName;
	}

	public static String getPictureParentDir() {
		return openFile(image_path, ".nomedia");
	}

	public static synchronized DbPath getDbPath() {
		if (dbPath == null) {
			dbPath = new DbPath();
		}
		return dbPath;
	}

	private DbPath() {
	}

	public static String getSdcardIconCacheDir(String strFileName) {
		String sdcard = getExternalStorageDirectoryx();
		Log.e("project", "extsdcard==" + sdcard);
		if (sdcard != null) {
			String path = sdcard + strFileName;
			File pathFile = new File(path);
			// A regular file sitting at the path is deleted so that a directory can be created in
			// its place.
			if (!pathFile.exists() || pathFile.isFile()) {
				pathFile.delete();
				pathFile.mkdirs();
			}
			if (pathFile.exists() && pathFile.isDirectory()) {
				return path;
			}
		}
		return null;
	}

	public static String getExternalStorageDirectoryx() {

		String path = null;
		File rootDir = null;
		try {
			rootDir = getExternalFilesRootDir();
		} catch (NullPointerException e) {
		}
		// The app directory counts only if it exists; otherwise the code falls back to the
		// external storage root.
		if (rootDir != null && rootDir.exists()) {
			path = rootDir.getAbsolutePath();
		}

		try {
			if (path == null && Environment.getExternalStorageDirectory() != null) {
				path = new File(Environment.getExternalStorageDirectory(), externalDirName).getAbsolutePath();
			}

			// ensure exist
			new File(path + "/").mkdirs();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;
	}

	public static File getExternalFilesRootDir() {
		File rootDir = null;
		try {
			// Any of these exceptions leaves rootDir null, which the caller treats the same as
			// unavailable storage.
			rootDir = appContext.getExternalFilesDir(null);
		} catch (NullPointerException e) {
		} catch (SecurityException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return rootDir;
	}
}
