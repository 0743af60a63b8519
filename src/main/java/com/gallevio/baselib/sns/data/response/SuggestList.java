/*
 * Gson reads suggested posts from "post_info" into a NewPostInfo list, which stays null when the
 * key is absent. setPostInfo replaces that list with the one passed.
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Suggested posts. */
public class SuggestList extends SnsBaseData {
    @SerializedName("post_info")
    private List<NewPostInfo> postInfo;

    public List<NewPostInfo> getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(List<NewPostInfo> postInfo) {
        this.postInfo = postInfo;
    }
}
