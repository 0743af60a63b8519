/*
 * The "data" of a block-list answer: the blocked users under "blocked_users", which stays null
 * when that key is absent.
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockedUserList extends SnsBaseData {
    @SerializedName("blocked_users")
    private List<BlockedUserInfo> blockedUserInfos;

    public List<BlockedUserInfo> getBlockedUserInfos() {
        return blockedUserInfos;
    }
}
