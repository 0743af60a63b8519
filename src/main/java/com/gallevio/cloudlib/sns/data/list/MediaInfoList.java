/*
 * Parses one page of media into MediaInfo entries plus the nextMaxId cursor, reading all of it
 * from the "data" object and appending to any existing entries.
 */
package com.gallevio.cloudlib.sns.data.list;

import android.text.TextUtils;

import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.cloudlib.sns.data.MediaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfoList extends ArrayList<MediaInfo>
        implements JsonInjectable {
    public long nextMaxId;

    public MediaInfoList() {
    }

    @Override
    public void injectFromJson(JSONObject json, final boolean hasUserIdentity)
            throws JSONException {
        Object dataObj = json.optJSONObject("data");
        if (dataObj instanceof JSONObject) {
            JSONObject data = (JSONObject) dataObj;
            // A missing "nextmaxid" gives 0.
            nextMaxId = DialogHelper.optLong(data, "nextmaxid", 0L);

            JSONArray arr = data.optJSONArray("list");
            if (arr != null && arr.length() > 0) {

                for (int i = 0; i < arr.length(); ++i) {
                    // An entry that is not an object leaves mediaInfo null, and that null is still
                    // added below, so positions match the JSON array and readers must allow null
                    // items.
                    JSONObject item = arr.optJSONObject(i);
                    MediaInfo mediaInfo = null;
                    if (item != null) {
                        if (mediaInfo == null) {
                            mediaInfo = new MediaInfo();
                        }
                        // The thumbnail is read from the "thrumbNail" key; without that object,
                        // thumbUrl stays null.
                        JSONObject thumbNail = item.optJSONObject("thrumbNail");
                        if (thumbNail != null) {
                            mediaInfo.thumbUrl = thumbNail.optString("small", null);
                        }
                        mediaInfo.percent = item.optInt("percent", 0);
                        mediaInfo.pid = DialogHelper.optLong(item, "pid", 0L);
                        // Only an explicit -1 disables an entry: a missing "enable" defaults to 1,
                        // and 0 also counts as enabled.
                        mediaInfo.enabled = item.optInt("enable", 1) != -1;
                        // hasVideo is true for any non-empty "video" string.
                        mediaInfo.hasVideo = !TextUtils.isEmpty(item.optString("video", null));
                    }
                    add(mediaInfo);
                }
            }
        }
    }
}
