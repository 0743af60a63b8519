package com.gallevio.baselib.sns.sync;

import com.google.gson.annotations.SerializedName;
import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.FollowState;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-user cache of the state last changed on this device (follow and block state, counts,
 * nickname, gender, avatar and the user's post states), saved as JSON under the listed names.
 * The static readers take a possibly null state and fall back to the caller's value.
 */
public final class FollowHelper extends SyncStateBase {
    @SerializedName("followState")
    FollowState followState;
    @SerializedName("blockState")
    BlockState blockState;
    @SerializedName("fansCount")
    int fansCount = UNSET;
    @SerializedName("followsCount")
    int followsCount = UNSET;
    @SerializedName("postCount")
    int postCount = UNSET;
    @SerializedName("nickname")
    String nickname;
    @SerializedName("gender")
    String gender;
    @SerializedName("avatar")
    String avatar;
    @SerializedName("avatarThumb")
    String avatarThumb;
    /** Seconds; stamped by each save request. */
    @SerializedName("syncTime")
    long syncTime;
    /** Keyed by post id. */
    @SerializedName("postStates")
    final ConcurrentHashMap<Integer, PostInfoSyncState> postStates = new ConcurrentHashMap<>();

    public static FollowState resolveFollowState(FollowHelper state, FollowState curState) {
        return state != null && state.followState != null ? state.followState : curState;
    }

    public static BlockState resolveBlockState(FollowHelper state, BlockState curState) {
        return state != null && state.blockState != null ? state.blockState : curState;
    }

    public static String resolveNickname(FollowHelper state, String nickname) {
        return state != null && state.nickname != null ? state.nickname : nickname;
    }

    public static String resolveAvatar(FollowHelper state, String avatar) {
        return state != null && state.avatar != null ? state.avatar : avatar;
    }

    /**
     * The thumbnail of an avatar changed on this device, shown until the new avatar loads; null
     * when there is none.
     */
    public static String getThumbnailAvatar(FollowHelper state) {
        return state != null ? state.avatarThumb : null;
    }

    public static int getPostCount(FollowHelper state, int postCount) {
        return state != null ? safe(state.postCount, postCount) : postCount;
    }

    public static int getFollowsCount(FollowHelper state, int followsCount) {
        return state != null ? safe(state.followsCount, followsCount) : followsCount;
    }

    /**
     * null when there is no state or no cached state for the post.
     */
    public static PostInfoSyncState getPostState(FollowHelper state, int postId) {
        return state != null ? state.postStates.get(postId) : null;
    }

    @Override
    public final String toString() {
        return "FollowHelper{"
                + "followState=" + followState
                + ", blockState=" + blockState
                + ", fansCount=" + fansCount
                + ", followsCount=" + followsCount
                + ", postCount=" + postCount
                + ", nickname=" + nickname
                + ", syncTime=" + syncTime
                + ", postStates=" + postStates
                + '}';
    }
}
