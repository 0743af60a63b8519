/*
 * Fills the list from the "data" array with one LinkInfo per object, in array order. Each copies
 * title, desc, image, source, share_url and tag, and builds the user from the nested "user"
 * object.
 */
package com.gallevio.cloudlib.sns.data.list;

import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.sns.data.LinkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Search results as link previews: title, description, image, share URL, tag and poster. */
public class PostItemList extends ArrayList<LinkInfo> implements JsonInjectable {

    @Override
    public void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException {
        JSONArray arr = json.optJSONArray("data");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                if (item == null) {
                    continue;
                }
                LinkInfo info = new LinkInfo();
                // optString gives an empty string for a missing key, so none of these text fields
                // is left null.
                info.title = item.optString("title");
                info.description = item.optString("desc");
                info.imageUrl = item.optString("image");
                info.source = item.optString("source");
                info.shareUrl = item.optString("share_url");
                info.tag = item.optString("tag");
                info.user = UserInfo.injectOrCreateUserInfo(item.optJSONObject("user"), null, hasUserIdentity);
                add(info);
            }
        }
    }
}
