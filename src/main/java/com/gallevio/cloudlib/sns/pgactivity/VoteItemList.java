/*
 * Turns each object element of a JSON object's "data" array into a VoteItem through
 * VoteItem.fromJson, skipping elements that are not objects.
 */
package com.gallevio.cloudlib.sns.pgactivity;

import com.gallevio.baselib.sns.data.JsonInjectable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The works of a "data" array, in the server's order. */
public class VoteItemList extends ArrayList<VoteItem> implements JsonInjectable {
    @Override
    public void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException {
        JSONArray arr = json.optJSONArray("data");
        // A missing or non-array "data" adds nothing, and items already held stay, so injecting
        // twice appends the second batch after the first.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item != null) {
                add(VoteItem.fromJson(item));
            }
        }
    }
}
