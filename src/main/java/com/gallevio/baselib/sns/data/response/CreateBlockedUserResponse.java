/*
 * Gson shape of the answer to a block: the common code plus a BlockedUserData under "data".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

public class CreateBlockedUserResponse extends SnsBaseResponse {
    @SerializedName("data")
    private BlockedUserData data;

    public BlockedUserData getData() {
        return data;
    }
}
