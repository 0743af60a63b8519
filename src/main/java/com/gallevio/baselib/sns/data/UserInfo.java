package com.gallevio.baselib.sns.data;

import android.view.View;

import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;

import org.json.JSONObject;

/**
 * A user as the SNS server describes one: id, name, avatar, counts and the caller's follow and
 * block state towards this user. In a list of suggested users (a preloader's items) the user is
 * the item itself: it has no video to play, and its key is its uid.
 */
public class UserInfo implements ExposureViewHolder {
    public long uid;
    /** The id of a suggested (e.g. Facebook) friend; the same as uid for SNS users. */
    public long id;
    public String nickname = "";
    /** A name from outside the SNS (e.g. a Facebook friend's); shown when there is no nickname. */
    public String name = "";
    public String avatar = "";
    public String gender = "0";
    public String signature = "";
    /** The user's country code, e.g. "us". */
    public String area = "";
    public int fansCount;
    public int followsCount;
    public int postCount;
    public FollowState followState;
    public BlockState blockState;
    public boolean isForbidden;
    public long createTime;
    /** Server time (seconds) at which the session of this user was issued; see ProfileInfo.ttl. */
    public long activeTime;

    public UserInfo() {
    }

    /**
     * Fills target from json (creating one when target is null). Without hasUserIdentity the
     * caller's follow/block states in json are not read. A null json gives target as it is.
     */
    public static UserInfo injectOrCreateUserInfo(JSONObject json, UserInfo target, boolean hasUserIdentity) {
        UserInfo user = target != null ? target : new UserInfo();
        if (json == null) {
            return user;
        }
        user.uid = json.optLong("uid", user.uid);
        user.id = json.optLong("id", user.uid);
        user.nickname = json.optString("nickname", user.nickname);
        user.name = json.optString("name", user.name);
        user.avatar = json.optString("avatar", user.avatar);
        user.gender = json.optString("gender", user.gender);
        user.signature = json.optString("signature", user.signature);
        user.area = json.optString("area", user.area);
        user.fansCount = json.optInt("fans", user.fansCount);
        user.followsCount = json.optInt("follows", user.followsCount);
        user.postCount = json.optInt("posts", user.postCount);
        user.isForbidden = json.optInt("forbidden", user.isForbidden ? 1 : 0) == 1;
        user.createTime = json.optLong("create_time", user.createTime);
        user.activeTime = json.optLong("active_time", user.activeTime);
        if (hasUserIdentity) {
            if (json.has("followed")) {
                user.followState = json.optInt("followed") == 1 ? FollowState.FOLLOW_YES : FollowState.FOLLOW_NO;
            }
            if (json.has("blocked")) {
                user.blockState = json.optInt("blocked") == 1 ? BlockState.BLOCK_YES : BlockState.BLOCK_NO;
            }
        }
        return user;
    }

    @Override
    public void setActive(View view, int visibleHeight) {
    }

    @Override
    public void deactivate(View view, int visibleHeight) {
    }

    @Override
    public void onVisible(boolean isFirst) {
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public String getUniqueTag() {
        return String.valueOf(uid);
    }
}
