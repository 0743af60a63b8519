package com.gallevio.cloudlib.sns.topic;

import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import comroidapp.baselib.util.DebugLogger;
import com.gallevio.cloudlib.sns.ApiCallback;

import org.json.JSONObject;

/**
 * Result handler for unfollow requests sent by unfollowUser.
 */
final class FacebookSuggestFriendItemItem$3 extends ApiCallback {
    final UserInfo userInfo;
    final ProfileInfo profileInfo;
    final FacebookSuggestFriendItemItem item;

    FacebookSuggestFriendItemItem$3(FacebookSuggestFriendItemItem item, UserInfo userInfo, ProfileInfo profileInfo) {
        this.item = item;
        this.userInfo = userInfo;
        this.profileInfo = profileInfo;
    }

    @Override
    public final void onSuccess(Object obj) {
        JSONObject obj2 = (JSONObject) obj;
        DebugLogger.log("unfollow success");
    }

    @Override
    public final void onFailure(int i, Exception e) {
        SyncManager.getInstance().setFollowState(userInfo, profileInfo, FollowState.FOLLOW_YES);
    }

    @Override
    public final void onCancel() {
        SyncManager.getInstance().setFollowState(userInfo, profileInfo, FollowState.FOLLOW_YES);
    }
}
