/*
 * Parses the server's "data" array into activity items and keeps them as a list. Missing string
 * fields mostly become empty strings, area defaults to "other", and tag and button type default to
 * null. Type 7 entries are kept only when the local cache already holds them. The rest are counted
 * in skippedCount instead, so getTotalCount reports how many entries the server sent.
 */
package com.gallevio.cloudlib.sns.activity;

import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.cloudlib.cache.SnsCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityItemList extends ArrayList<HomeActivityItem> implements JsonInjectable {

	private int skippedCount;

	@Override
	public void injectFromJson(JSONObject json, boolean getAll) throws JSONException {
		JSONArray dataArr = json.optJSONArray("data");
		// A missing or empty array leaves the list unchanged, and non-object elements are skipped
		// without being counted.
		if (dataArr != null && dataArr.length() > 0) {
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject obj = dataArr.optJSONObject(i);
				if (obj != null) {
					HomeActivityItem item = new HomeActivityItem();
					item.position = obj.optInt("position");
					item.type = obj.optInt("type", -1);
					// templateId may be set twice. A button type of "template" overwrites the type
					// 3 value with button_template_id.
					if (item.type == 3) {
						item.templateId = DialogHelper.optLong(obj, "template_id", 0L);
					}
					item.buttonText = obj.optString("btn_txt");
					item.banner = obj.optString("banner");
					item.banner2 = obj.optString("banner2");
					item.content = obj.optString("content");
					item.name = obj.optString("name");
					item.id = DialogHelper.optLong(obj, "id", 0L);
					item.description = obj.optString("description");
					item.viewCount = obj.optInt("view");
					item.createAt = DialogHelper.optLong(obj, "create_at", 0L);
					item.expiration = DialogHelper.optLong(obj, "expiration", 0L);
					item.area = obj.optString("area", "other");
					item.buttonType = obj.optString("button_type", null);
					if ("template".equals(item.buttonType)) {
						item.templateId = DialogHelper.optLong(obj, "button_template_id", 0L);
					}
					item.tag = obj.optString("tag", null);
					// Cached type 7 entries also get their cache path. Uncached ones are not added
					// but are still counted.
					if(item.type == 7){
						if(SnsCache.getInstance().isCached(item.id)){
							item.cached = true;
							item.cachedPath = SnsCache.getInstance().getCachedPath(item.id);
							add(item);
						}else{
							skippedCount++;
						}
					} else {
						add(item);
					}
				}
			}
		}
	}
	
	public final int getTotalCount() {
		// Example: 5 objects with 2 uncached type 7 entries give size 3 and a total of 5.
		return size() + skippedCount;
	}
}
