/*
 * Builds the group list from a server or cached JSON response and checks each group's archive on
 * disk. In load mode 2 it then rebuilds the list as new cloud groups, followed by the manager's
 * current groups, followed by any downloaded groups not already shown.
 */
package com.gallevio.imagelib.resources.filter;

import com.gallevio.baselib.resources.AdUnit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * list of filter groups.
 * 
 */
public class FilterGroupList extends ArrayList<FilterGroupInfo> implements AdUnit {

	@Override
	public final void load(JSONObject cache, boolean isUpdate, boolean isLocal, int loadMode) {
		JSONArray array = cache.optJSONArray("data");
		if (null != array) {
			if (null != array) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.optJSONObject(i);
					if (null != temp) {
						FilterGroupInfo info = FilterGroupInfo.parseJsonForFilterGroupInfo(temp, null, isUpdate);

						// Only groups whose state is still -1 are checked; isArchiveValid deletes
						// a broken folder, and such a group gets state 1.
						if (-1 == info.archieveState) {
							if (FilterCacheUtils.isArchiveValid(info)) {
								info.archieveState = 2;
								// State 2 means the pack is on disk at archivesPath.
								info.archivesPath = FilterCacheUtils.getPackageDir(info.packageName, info.versionCode);
							} else {
								info.archieveState = 1;
							}
						}

						add(info);
					}
				}
			}

			switch (loadMode) {
			case 2:
				FilterGroupInfo[] localInfo = FilterGroupManager.getInstance().getFilterGroups();

				ArrayList<FilterGroupInfo> onlineList = new ArrayList<FilterGroupInfo>();
				for (FilterGroupInfo filterGroupInfo : this) {
					// In mode 2 only groups flagged new (type 2) are kept from the response, and
					// the rest are dropped.
					if (filterGroupInfo.type == 2) {
						onlineList.add(filterGroupInfo);
					}
				}

				// FilterGroupManager.setFilterGroups must have been called before a mode 2 load.
				for (FilterGroupInfo filterGroupInfo : localInfo) {
					if (!filterGroupInfo.isStoreEntry()) {
						onlineList.add(filterGroupInfo);
					}
				}

				// 每次拉取cloud数据的时候，将已下载但不在列表中的滤镜组追加到末尾
				List<FilterGroupInfo> downloadedList = FilterGroupManager.getInstance().getDownloadedList();
				ArrayList<FilterGroupInfo> insertList = new ArrayList<FilterGroupInfo>();
				if (null != downloadedList && downloadedList.size() > 0) {
					for (FilterGroupInfo groupInfo : downloadedList) {
						boolean listedAlready = false;
						for (FilterGroupInfo listed : onlineList) {
							// Groups are matched by packageName only, so a downloaded group whose
							// package is already listed under another version is not appended.
							if (listed.packageName.equals(groupInfo.packageName)) {
								listedAlready = true;
								break;
							}
						}

						if (!listedAlready) {
							insertList.add(groupInfo);
						}
					}
				}
				onlineList.addAll(insertList);

				// The final order is new groups, then current groups, then the extra downloaded
				// ones.
				clear();
				addAll(onlineList);
				break;

			default:
				break;
			}
		}
	}

}
