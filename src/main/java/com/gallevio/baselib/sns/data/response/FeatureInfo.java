/*
 * A featured section as Gson reads it: a title and its posts as NewPostInfo objects under
 * "post_info".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A featured section and its posts. */
public class FeatureInfo {
    @SerializedName("title")
    private String title;
    @SerializedName("post_info")
    private List<NewPostInfo> postInfoList;

    public List<NewPostInfo> getPostInfoList() {
        return postInfoList;
    }

    /**
     * Stores the passed list itself, replacing what getPostInfoList returns.
     */
    public void setPostInfoList(List<NewPostInfo> postInfoList) {
        this.postInfoList = postInfoList;
    }
}
