/*
 * Fills the list with one UserInfo per element of the "data" array, each built by
 * injectOrCreateUserInfo with no existing target.
 */
package com.gallevio.cloudlib.sns.data.list;

import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.baselib.sns.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Users from a "data" array (likers, name look-ups...). */
public class UserInfoList extends ArrayList<UserInfo> implements JsonInjectable {

    @Override
    public void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException {
        JSONArray arr = json.optJSONArray("data");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // A non-object element is passed on as null instead of being skipped, so add runs
                // once for every element of the array.
                add(UserInfo.injectOrCreateUserInfo(arr.optJSONObject(i), null, hasUserIdentity));
            }
        }
    }
}
