/*
 * Reads one page of recommendations from a response. If "data" is an object, its "recommendPost"
 * array becomes recommendPosts and a non-empty "page" string replaces page.
 */
package com.gallevio.cloudlib.sns.data;

import android.text.TextUtils;

import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.baselib.sns.data.list.PostList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendResponse implements JsonInjectable {
    public int page = 0;
    public PostList recommendPosts;

    @Override
    public void injectFromJson(final JSONObject json, final boolean hasUserIdentity)
            throws JSONException {
        Object dataObj = json.opt("data");
        // When "data" is missing or is not an object, both fields keep their earlier values, and
        // page starts at 0.
        if (dataObj instanceof JSONObject) {
            JSONObject data = (JSONObject) dataObj;
            recommendPosts = PostList.fromJsonArray(data.optJSONArray("recommendPost"), null, hasUserIdentity);
            String str = data.optString("page");
            if (!TextUtils.isEmpty(str)) {
                // A page string that is not a number makes parseInt throw NumberFormatException,
                // which leaves this method.
                page = Integer.parseInt(str);
            }
        }
    }
}
