/*
 * Builds the list of DIY suites from a JSON object's "diy_suites" array. When no response object
 * is given, it reads the bundled asset. Each array element becomes a DiySuiteItem holding seven
 * fixed part keys. setStickerList is an empty implementation.
 */
package com.gallevio.imagelib.resources.facesticker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.imagelib.resources.facesticker.api.StickerLoadListener;

public class DiySuiteList extends ArrayList<DiySuiteItem> implements StickerLoadListener<DiySuiteItem> {

    @Override
    public final void populateFromJson(JSONObject response, int width) {
        try {
            JSONArray diy_suites = null;
            if (response != null) {
                // getJSONArray throws when the key is absent, so a response without "diy_suites"
                // jumps to the catch; the asset fallback is used only when response is null.
                diy_suites = response.getJSONArray("diy_suites");
            }
            if (diy_suites == null) {
                // fall back to the bundled asset
                String assetJson = StreamUtils.readAsset(AppContext.getApplicationContext(), "diy_suites.json");
                JSONObject jsonObject = new JSONObject(assetJson);
                diy_suites = jsonObject.getJSONArray("diy_suites");
            }
            // An empty array leaves the current contents as they are; the list is cleared only
            // when new suites are about to be added.
            if (diy_suites != null && diy_suites.length() > 0) {
                this.clear();
                for (int i = 0;i < diy_suites.length();i++) {
                    JSONObject object = diy_suites.getJSONObject(i);
                    DiySuiteItem item = new DiySuiteItem();
                    // optInt yields 0 for a missing or non-numeric key, so a suite with no "neck"
                    // entry still gets neck=0 and every item carries all seven keys.
                    item.put("hair", object.optInt("hair"));
                    item.put("eyes", object.optInt("eyes"));
                    item.put("nose", object.optInt("nose"));
                    item.put("cheek", object.optInt("cheek"));
                    item.put("mouth", object.optInt("mouth"));
                    item.put("neck", object.optInt("neck"));
                    item.put("background", object.optInt("background"));
                    this.add(item);
                }
            }
        } catch (JSONException e) {
            // A failure midway through the loop leaves the list cleared and holding only the
            // suites parsed before the bad element.
            e.printStackTrace();
        }
    }

    @Override
    public final void setStickerList(int lastLogoId, List<DiySuiteItem> list) {
    }
}
