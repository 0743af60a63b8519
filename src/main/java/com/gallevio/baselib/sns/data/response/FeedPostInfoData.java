/*
 * The "data" of feed-post, deep-link and collection answers: posts under "post_info", null when
 * that key is absent.
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedPostInfoData extends SnsBaseData {
    @SerializedName("post_info")
    private List<NewPostInfo> postInfos;

    public List<NewPostInfo> getPostInfos() {
        return postInfos;
    }
}
