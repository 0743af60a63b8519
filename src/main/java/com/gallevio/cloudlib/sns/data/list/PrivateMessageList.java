/*
 * Parses private messages into PrivateMessageInfo entries and records the "count" field. The
 * "data" array either lists the messages directly or wraps them in a nested array at index 0.
 */
package com.gallevio.cloudlib.sns.data.list;

import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.cloudlib.sns.data.PrivateMessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageList extends ArrayList<PrivateMessageInfo>
        implements JsonInjectable {
    public int count;

    public PrivateMessageList() {
    }

    @Override
    public void injectFromJson(JSONObject json, final boolean hasUserIdentity)
            throws JSONException {
        // A missing count gives 0.
        count = json.optInt("count");

        // "data" must be present, because opt is called on it without a check.
        JSONArray arr = json.optJSONArray("data");
        Object firstData = arr.opt(0);
        // In the nested layout only the first inner array is read, and later elements of "data"
        // are ignored.
        if (firstData instanceof JSONArray) {
            JSONArray subArray = (JSONArray) firstData;
            for (int i = 0; i < subArray.length(); ++i) {
                PrivateMessageInfo messageInfo = PrivateMessageInfo.fromJson(
                        subArray.optJSONObject(i), null, hasUserIdentity);
                // Entries for which fromJson returns null are skipped, so the list can be shorter
                // than the JSON array.
                if (messageInfo != null) {
                    add(messageInfo);
                }
            }
        } else {
            for (int i = 0; i < arr.length(); ++i) {
                PrivateMessageInfo messageInfo = PrivateMessageInfo.fromJson(
                        arr.optJSONObject(i), null, hasUserIdentity);
                if (messageInfo != null) {
                    add(messageInfo);
                }
            }
        }
    }
}
