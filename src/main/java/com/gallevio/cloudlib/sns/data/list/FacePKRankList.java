/*
 * Fills the list from the "data" array with one FacePKInfo per object, in array order. A missing
 * "data" leaves the list unchanged.
 */
package com.gallevio.cloudlib.sns.data.list;

import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.cloudlib.sns.data.FacePKInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Face PK entries from a "data" array, in rank order. */
public class FacePKRankList extends ArrayList<FacePKInfo> implements JsonInjectable {

    @Override
    public void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException {
        // Entries are appended, so any already in the list stay in front.
        JSONArray arr = json.optJSONArray("data");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                if (item != null) {
                    add(FacePKInfo.fromJson(item, hasUserIdentity));
                }
            }
        }
    }
}
