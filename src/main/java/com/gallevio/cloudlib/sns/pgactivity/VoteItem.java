package com.gallevio.cloudlib.sns.pgactivity;

import android.text.TextUtils;

import org.json.JSONObject;

/** One work to vote on: its post id, its author and its picture (two sizes), or a video. */
public class VoteItem {
    public String id;
    public long uid;
    public String nickname;
    public String smallImageUrl;
    public String largeImageUrl;
    public String videoUrl;
    public boolean isVideo;

    public static VoteItem fromJson(JSONObject json) {
        VoteItem item = new VoteItem();
        item.id = json.optString("id");
        item.uid = json.optLong("uid");
        item.nickname = json.optString("nickname");
        item.smallImageUrl = json.optString("small");
        item.largeImageUrl = json.optString("large");
        item.videoUrl = json.optString("video");
        item.isVideo = !TextUtils.isEmpty(item.videoUrl);
        return item;
    }
}
