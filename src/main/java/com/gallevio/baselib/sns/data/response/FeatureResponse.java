/*
 * Gson shape of a features answer: the common code plus a FeatureData under "data".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

public class FeatureResponse extends SnsBaseResponse {
    @SerializedName("data")
    private FeatureData data;

    public FeatureData getData() {
        return data;
    }
}
