/*
 * Keeps the on-disk layout of downloaded filter packs under one cache folder. It holds a per-mode
 * info file, plus one folder per package and version that contains a "plugin" JSON and the files
 * that JSON names. isArchiveValid checks a pack folder against its plugin JSON and deletes the
 * folder whenever a listed file is missing or the JSON is unreadable, so a false result means the
 * pack is gone. loadFilterInfos turns the same plugin JSON into the filter array for a group, with
 * a built-in Original entry first. Every pack path comes from getPackageDir, so a group's
 * packageName and versionCode must be the same at download and at lookup.
 */
package com.gallevio.imagelib.resources.filter;

import android.os.Bundle;
import android.text.TextUtils;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.resources.ResourcesCache;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.filter.filterinfo.CloudFilterInfo;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.filter.filterinfo.LocalFilterInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common utils function for filter.
 * 
 */
public final class FilterCacheUtils {

	public static final String cacheDir = ResourcesCache.rootDir
			+ "/.filter/";

	/**
	 * The base host comes from the cdn.url system property when set. The string is a format
	 * template that takes, in order, the new flag, page, page size and local flag as integers,
	 * then a country string; the test server variant only adds test=1.
	 */
	public static final String apiUrl = com.gallevio.baselib.common.ServerConfig.isTestServer() ? System.getProperty("cdn.url", "https://cdn.photoapp.example") + "/api/android_filter_json?test=1&new=%d&page=%d&pagesize=%d&local=%d&country=%s"
			: System.getProperty("cdn.url", "https://cdn.photoapp.example") + "/api/android_filter_json?new=%d&page=%d&pagesize=%d&local=%d&country=%s";

	/**
	 * Get the file for filter info cache, created if missing.
	 */
	public static File getInfoFile(int loadMode) {
		// One file per load mode, e.g. mode 2 gives "filter_info2" inside cacheDir.
		File infoFile = new File(cacheDir + "filter_info" + loadMode);
		if (!infoFile.exists()) {
			try {
				// mkdirs runs first because createNewFile fails when the parent folder is absent;
				// on failure the File is still returned and may not exist.
				new File(cacheDir).mkdirs();
				infoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return infoFile;
	}

	public static String getPackageDir(String pkgName, int version) {
		// The version sign is dropped, so package "retro" at version -3 or 3 maps to cacheDir +
		// "retro3/". An empty or null name yields an empty string rather than a folder.
		return TextUtils.isEmpty(pkgName) ? "" : cacheDir + pkgName + Math.abs(version) + File.separator;
	}

	/**
	 * Check the loal filter archive of group is download be intact.
	 * 
	 * @param info
	 *            filter group
	 * @return true if download intact, otherwise, false.
	 */
	public static boolean isArchiveValid(FilterGroupInfo info) {
		boolean result = false;
		// The folder must pass StreamUtils.checkPath before its contents are checked; a null group
		// is simply invalid.
		if (info != null && StreamUtils.checkPath(getPackageDir(info.packageName, info.versionCode), true))
			result = verifyFiles(info);
		return result;
	}

	/**
	 * Verifies whether plugin, filters exist on disk
	 */
	private static boolean verifyFiles(FilterGroupInfo info) {
		JSONObject cache = null;
		try {
			String strJson = readPluginJson(info);
			if (TextUtils.isEmpty(strJson)) {
				// Every false return in this method deletes the whole package folder first, so a
				// broken pack does not stay on disk.
				deleteCache(info);
				return false;
			}
			cache = new JSONObject(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null == cache) {
			deleteCache(info);
			return false;
		}

		// The plugin JSON must hold a non-empty "infos" array; each entry names an icon and an
		// "extra" object, with paths relative to the package folder.
		JSONArray infos = cache.optJSONArray("infos");
		if (infos == null || infos.length() == 0) {
			deleteCache(info);
			return false;
		}
		int len = infos.length();
		for (int i = 0; i < len; i++) {
			JSONObject obj = infos.optJSONObject(i);
			String dirName = getPackageDir(info.packageName, info.versionCode);
			String iconId = dirName + obj.optString("icon");
			if (!TextUtils.isEmpty(iconId) && !new File(iconId).exists()) {
				deleteCache(info);
				return false;
			}
			JSONObject extra = obj.optJSONObject("extra");
			Iterator<String> it = extra.keys();
			while (it.hasNext()) {
				String key = it.next();
				// Only these four extra keys name files that must exist; other keys are plain
				// values and are not checked.
				if (key.equals("screen") || key.equals("normal") || key.equals("acv") || key.equals("overlay")) {
					String fileId = dirName + extra.optString(key);
					if (!TextUtils.isEmpty(fileId))
						if (!new File(fileId).exists()) {
							deleteCache(info);
							return false;
						}
				}
			}
		}
		return true;
	}

	/**
	 * Return the content of plugin config json.
	 */
	public static String readPluginJson(FilterGroupInfo group) {
		// Returns null both when the plugin file is absent and when it cannot be read, and the
		// caller cannot tell the two apart.
		String filepath = getPackageDir(group.packageName, group.versionCode);
		File jsonFile = new File(filepath + "plugin");
		if (jsonFile.exists()) {
			try {
				return StreamUtils.readStream(new FileInputStream(jsonFile), "utf-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Load the filter info array from plugin json.
	 * 
	 * @param g
	 *            filter group info
	 */
	public static IFilterInfo[] loadFilterInfos(FilterGroupInfo g) {
		IFilterInfo[] result = null;
		JSONArray infos;
		try {
			// read plugin config
			String pluginJson = readPluginJson(g);
			if (TextUtils.isEmpty(pluginJson))
				return null;
			JSONObject json = new JSONObject(pluginJson);
			infos = json.optJSONArray("infos");

			if (null != infos && infos.length() != 0) {
				result = new IFilterInfo[infos.length()];

				// load all sub filter info
				String language = AppContext.getContext().getResources().getConfiguration().locale.getLanguage();

				for (int i = 0, len = result.length; i < len; i++) {
					JSONObject filterObj = infos.optJSONObject(i);
					CloudFilterInfo info = new CloudFilterInfo();
					info.filterType = filterObj.optInt("type");
					info.typeCode = filterObj.optInt("id");
					info.fileName = filterObj.optString("icon");
					JSONObject langObj = filterObj.optJSONObject("name");
					// The title is the "name" entry keyed by the device language, e.g. "fr",
					// falling back to the "default" key.
					info.title = langObj.optString(language, langObj.optString("default"));
					info.folder = g.getPkgName();
					// The package name goes into folder and versionCode into storageType, which
					// together locate the pack folder through getPackageDir.
					info.storageType = g.versionCode;

					// set the params
					JSONObject params = filterObj.optJSONObject("extra");
					Iterator<String> it = params.keys();
					Bundle pb = new Bundle();
					while (it.hasNext()) {
						String key = it.next();
						// Every extra value is copied as a string, including the file names that
						// verifyFiles checks.
						pb.putString(key, params.optString(key));
					}
					info.params = pb;
					result[i] = info;
				}

				// The Original entry goes at index 0, so 5 cloud filters give an array of 6 and
				// cloud filter i sits at i + 1.
				IFilterInfo[] infoArray = new IFilterInfo[infos.length() + 1];
				infoArray[0] = new LocalFilterInfo(0,
						R.drawable.gallevio_imagelib_original_icon, "Original", 1024);
				System.arraycopy(result, 0, infoArray, 1, result.length);

				result = infoArray;
			}
		} catch (JSONException e) {
			// Malformed plugin JSON gives null, the same as a missing file; a plugin with no
			// "infos" also returns null because result is never set.
			result = null;
		}
		return result;
	}

	/**
	 * Delete filter archive of group for cache fail.
	 * 
	 * @param info
	 *            filter group
	 * @return always true.
	 */
	public static boolean deleteCache(FilterGroupInfo info) {
		String sCacheDir = getPackageDir(info.packageName, info.versionCode);
		// Removes the whole package-and-version folder, not just the plugin file.
		StreamUtils.deleteFile(new File(sCacheDir));
		return true;
	}

	public static int getGroupIcon(String groupName) {
		int iconRes = -1;
		if (!TextUtils.isEmpty(groupName)) {
			// Only the glitter name ignores case; "christmas" and "spooky" must match exactly, and
			// any other name returns -1.
			if (groupName.toLowerCase().equals("glitter")) {
				iconRes = R.drawable.filter_glitter_group_icon;
			} else if (groupName.equals("christmas")) {
				iconRes = R.drawable.filter_christmas_group_icon_1;
			} else if (groupName.equals("spooky")) {
				iconRes = R.drawable.filter_selfie_group_icon_1;
			}
		}
		return iconRes;
	}
}
