package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

/** A collection of feed posts, passed on as it is. */
public class FeedCollectionResponse extends SnsBaseResponse {
    @SerializedName("data")
    private FeedPostInfoData data;

    public FeedPostInfoData getData() {
        return data;
    }
}
