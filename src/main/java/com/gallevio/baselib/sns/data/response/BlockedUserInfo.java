package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

/** A user on the caller's block list, with when the block was made. */
public class BlockedUserInfo {
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("create_time")
    private String createTime;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateTime() {
        return createTime;
    }
}
