package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

/** The post a deep link opens. */
public class DeepLinkPostInfoResponse extends SnsBaseResponse {
    @SerializedName("data")
    private FeedPostInfoData data;

    public FeedPostInfoData getData() {
        return data;
    }
}
