/*
 * Gson shape of a home-feed page answer: the common code plus a HomeFeedData under "data".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

public class HomeFeedResponse extends SnsBaseResponse {
    @SerializedName("data")
    private HomeFeedData data;

    public HomeFeedData getData() {
        return data;
    }
}
