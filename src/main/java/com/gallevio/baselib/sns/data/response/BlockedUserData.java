package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

/** The answer to a block: whether the caller still follows the user and is followed by them (0/1). */
public class BlockedUserData extends SnsBaseData {
    @SerializedName("follows")
    private Integer follows = 0;
    @SerializedName("followed_by")
    private Integer followedBy = 0;

    public Integer getFollows() {
        return follows;
    }

    public Integer getFollowedBy() {
        return followedBy;
    }
}
