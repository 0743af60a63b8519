/*
 * Gson shape of the block-list answer: the common code plus a BlockedUserList under "data".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

public class BlockUserListResponse extends SnsBaseResponse {
    @SerializedName("data")
    private BlockedUserList data;

    public BlockedUserList getData() {
        return data;
    }
}
