/*
 * Gson shape of a challenge answer: the common code plus a ChallengeList under "data".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

public class ChallengeResponse extends SnsBaseResponse {
    @SerializedName("data")
    private ChallengeList data;

    public ChallengeList getData() {
        return data;
    }
}
