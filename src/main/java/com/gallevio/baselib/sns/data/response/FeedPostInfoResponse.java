/*
 * Gson shape of a feed-post answer: the common code plus a FeedPostInfoData under "data".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

public class FeedPostInfoResponse extends SnsBaseResponse {
    @SerializedName("data")
    private FeedPostInfoData data;

    public FeedPostInfoData getData() {
        return data;
    }
}
