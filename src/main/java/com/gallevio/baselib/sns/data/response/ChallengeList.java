/*
 * Gson maps a challenge's "top_post_info" and "recent_post_info" arrays to NewPostInfo lists.
 * Either list stays null when its key is missing, and the setters let a caller swap in another
 * list.
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A challenge's top and recent posts. */
public class ChallengeList extends SnsBaseData {
    @SerializedName("top_post_info")
    private List<NewPostInfo> topPostInfo;
    @SerializedName("recent_post_info")
    private List<NewPostInfo> recentPostInfo;

    public List<NewPostInfo> getTopPostInfo() {
        return topPostInfo;
    }

    /**
     * Keeps a reference to the passed list rather than a copy, so later changes to that list show
     * through getTopPostInfo.
     */
    public void setTopPostInfo(List<NewPostInfo> topPostInfo) {
        this.topPostInfo = topPostInfo;
    }

    public List<NewPostInfo> getRecentPostInfo() {
        return recentPostInfo;
    }

    public void setRecentPostInfo(List<NewPostInfo> recentPostInfo) {
        this.recentPostInfo = recentPostInfo;
    }
}
