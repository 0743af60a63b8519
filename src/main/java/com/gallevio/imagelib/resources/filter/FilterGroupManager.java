/*
 * Plugs filter-specific file paths, cache keys, the API URL and archive checks into
 * BaseResourcesManager, and holds one shared instance. The downloaded list is kept as Gson JSON in
 * its own file. getDownloadedList reads it lazily, and cleanDownloadedList rewrites it from the
 * cached group info. filterGroups holds the groups currently shown, and FilterGroupList reads it
 * when merging a mode 2 load.
 */
package com.gallevio.imagelib.resources.filter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.resources.BaseResourcesInfo;
import com.gallevio.baselib.resources.BaseResourcesManager;
import com.gallevio.baselib.resources.ResourcesCache;
import comroidapp.baselib.util.DebugLogger;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterGroupManager extends BaseResourcesManager {
	private static FilterGroupManager instance;
	private FilterGroupInfo[] filterGroups;

	public static FilterGroupManager getInstance() {
		if (null == instance) {
			synchronized (FilterGroupManager.class) {
				if (null == instance) {
					instance = new FilterGroupManager();
				}
			}
		}
		return instance;
	}

	private FilterGroupManager() {
		super("filter_downloaded_list_file");
	}

	@Override
	public final LinkedList<FilterGroupInfo> getDownloadedList() {
		if (null == getDownloadedListFile()) {
			return null;
		}
		// The file is read only while the field is null; an empty or missing file returns null
		// without caching anything, so the next call reads the file again.
		if (null == downloadedList) {
			synchronized (this) {
				if (null == downloadedList) {
					String downloadedListStr = StreamUtils.readFile(getDownloadedListFile(), "UTF-8");
					if (TextUtils.isEmpty(downloadedListStr)) {
						return null;
					}
					Gson gson = new Gson();
					// Gson fills only non-transient fields, so these groups have no filter array
					// and no selected filter.
					downloadedList = gson.fromJson(downloadedListStr,
							new TypeToken<LinkedList<FilterGroupInfo>>() {
							}.getType());
					DebugLogger.log(downloadedList.size() + "");
				}
			}
		}
		return downloadedList;
	}

	public final boolean removeDownloaded(FilterGroupInfo groupInfo) {
		// Does the same as deleteDownloaded; both go to the base implementation.
		return super.deleteDownloaded(groupInfo);
	}

	@Override
	protected final boolean isResourceValid(BaseResourcesInfo baseinfo, boolean isupdate) {
		// Has a side effect: a pack that fails the check has its folder deleted.
		return FilterCacheUtils.isArchiveValid((FilterGroupInfo) baseinfo);
	}

	@Override
	protected final File getCacheFile(int verId) {
		// verId picks the per-mode file, e.g. 1 gives "filter_info1".
		return FilterCacheUtils.getInfoFile(verId);
	}

	@Override
	protected final String getResourcePath(BaseResourcesInfo baseinfo) {
		FilterGroupInfo info = (FilterGroupInfo) baseinfo;
		return FilterCacheUtils.getPackageDir(info.packageName, info.versionCode);
	}

	@Override
	public final boolean deleteDownloaded(BaseResourcesInfo baseinfo) {
		return super.deleteDownloaded((FilterGroupInfo) baseinfo);
	}

	@Override
	protected final String getCheckCycleKey() {
		return "filter_check_cycle";
	}

	@Override
	protected final String getCacheKey() {
		return "filter_info";
	}

	@Override
	protected final String getApiUrl() {
		return FilterCacheUtils.apiUrl;
	}
	/**
	 * 清除已下载文件缓存中已经被清除的文件描述
	 */
	@Override
	public final void cleanDownloadedList() {
		String array = ResourcesCache.readCache(getCacheKey());
		if (null != array) {
			FilterGroupList oringal = new FilterGroupList();
			try {
				// Mode 1 parses and disk-checks each group without the mode 2 merge, so the list
				// holds only the cached response.
				oringal.load(new JSONObject(array), false, true, 1);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			FilterGroupList newList = new FilterGroupList();
			for (FilterGroupInfo filterGroupInfo : oringal) {
				// Groups whose packs fail here also lose their folders.
				if(FilterCacheUtils.isArchiveValid(filterGroupInfo)){
					newList.add(filterGroupInfo);
				}
			}
			Gson gson = new Gson();
			String downloadedListStr = gson.toJson(newList);
			DebugLogger.log(newList.size() + "");
			// Only the file is rewritten; a downloadedList field already loaded by
			// getDownloadedList stays as it was.
			StreamUtils.writeFile(downloadedListStr, getDownloadedListFile(), "UTF-8");
		}
	}

	public final FilterGroupInfo[] getFilterGroups() {
		return filterGroups;
	}

	/**
	 * The array is stored as given, not copied.
	 */
	public final void setFilterGroups(FilterGroupInfo[] info) {
		this.filterGroups = info;
	}
	
}
