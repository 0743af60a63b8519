/*
 * Holds a list of users from a banner response together with the banner text and display period.
 * injectFromJson accepts two layouts. In one, "data" is an object carrying banner,
 * displayTimePeriod and a "user" array. In the other, "data" is itself the user array.
 */
package com.gallevio.cloudlib.sns.data.list;

import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.baselib.sns.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerUserList extends ArrayList<UserInfo>
        implements JsonInjectable {

    public String banner;
    public String displayTimePeriod;

    public BannerUserList() {
    }

    @Override
    public void injectFromJson(JSONObject json, final boolean hasUserIdentity)
            throws JSONException {
        JSONArray arr = null;
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            banner = data.optString("banner");
            arr = data.optJSONArray("user");
            displayTimePeriod = data.optString("displayTimePeriod");
        } else {
            // The object layout is tried first; in the array layout, banner and displayTimePeriod
            // keep their earlier values.
            arr = json.optJSONArray("data");
        }

        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); ++i) {
                JSONObject item = arr.optJSONObject(i);
                if (item != null) {
                    // Entries that are not objects are skipped. Each object becomes a UserInfo
                    // appended after the existing entries, because the list is not cleared first.
                    add(UserInfo.injectOrCreateUserInfo(item, null, hasUserIdentity));
                }
            }
        }
    }
}
