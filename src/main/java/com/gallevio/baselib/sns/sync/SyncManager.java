/*
 * Process-wide entry point for local social actions: follow, block, like, post and comment
 * changes, profile edits, and plain notifications. Each action gets or creates the per-user
 * FollowHelper from SyncRepository, and where relevant the post's PostInfoSyncState. It then
 * updates the cached state and the caller's model objects under the user state's lock, asks the
 * repository to save, and dispatches events on SyncEventBus. Listeners run on the calling thread
 * after the cache has changed. Reads go straight to the repository and return null until it has
 * loaded.
 */
package com.gallevio.baselib.sns.sync;

import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;

public class SyncManager {

    /**
     * Created lazily by getInstance; creating it builds the repository, which checks the saved
     * file and may start loading it.
     */
    private static SyncManager instance;

    private final SyncEventBus events = new SyncEventBus();

    private final SyncRepository repository;

    private SyncManager() {
        repository = new SyncRepository();
    }

    /**
     * Checks again inside the class lock so that concurrent first calls share one instance.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    public final FollowHelper getUserState(UserInfo userInfo) {
        return repository.getUserState(userInfo);
    }

    public final FollowHelper getUserState(long uid) {
        return repository.findUserState(uid);
    }

    public final void syncUserInfo(UserInfo userInfo) {
        repository.syncUserInfo(userInfo);
    }

    public final void syncPostInfo(PostItem postItem) {
        repository.syncPostInfo(postItem);
    }

    public final void addListener(ActionType type, SyncListener listener) {
        events.addListener(type, listener);
    }

    public final void removeListener(ActionType type, SyncListener listener) {
        events.removeListener(type, listener);
    }

    public final void follow(UserInfo follow, ProfileInfo mine) {
        applyFollowState(follow, mine, FollowState.FOLLOW_YES);
    }

    public final void unfollow(UserInfo unfollow, ProfileInfo mine) {
        applyFollowState(unfollow, mine, FollowState.FOLLOW_NO);
    }

    public final void setFollowState(UserInfo otherUser, ProfileInfo mine, FollowState status) {
        applyFollowState(otherUser, mine, status);
    }

    /**
     * Returns without change when the other user or own info is missing. Each adjusted count is
     * written in one chained assignment to both the model object and the cached state, so the two
     * agree. The flag passed to adjustCount is true only for FOLLOW_YES, for both the other user's
     * fans and own follows.
     */
    private void applyFollowState(UserInfo otherUser, ProfileInfo mine, FollowState status) {
        if (otherUser == null || mine == null || mine.selfInfo == null) {
            return;
        }
        FollowHelper otherState = repository.getOrCreateUserState(otherUser.uid);
        FollowHelper mineState = repository.getOrCreateUserState(mine.selfInfo.uid);
        synchronized (otherState.lock) {
            otherUser.fansCount = otherState.fansCount = SyncStateBase.adjustCount(otherState.fansCount, otherUser.fansCount, status == FollowState.FOLLOW_YES);
            mine.selfInfo.followsCount = mineState.followsCount = SyncStateBase.adjustCount(mineState.followsCount, mine.selfInfo.followsCount, status == FollowState.FOLLOW_YES);
            otherUser.followState = status;
            otherState.followState = status;
        }
        // Both states are saved because counts changed on both.
        repository.scheduleSave("followOp - " + otherUser.uid, otherState, mineState);

        // Follow and Profile listeners each receive the other user's uid.
        events.dispatch(new ActionType[] { ActionType.Follow, ActionType.Profile }, new Object[] { otherUser.uid, otherUser.uid });
    }

    /**
     * Always passes false to adjustCount and always ends at FOLLOW_NO. modFans picks the other
     * user's fans together with own follows, and modFollows picks the other user's follows
     * together with own fans; either, both or neither may be set.
     */
    public final void recalculateFollow(UserInfo otherUser, ProfileInfo mineInfo, boolean modFans, boolean modFollows) {
        FollowHelper otherState = repository.getOrCreateUserState(otherUser.uid);
        FollowHelper mineState = repository.getOrCreateUserState(mineInfo.selfInfo.uid);
        synchronized (otherState.lock) {
            if (modFans) {
                otherUser.fansCount = otherState.fansCount = SyncStateBase.adjustCount(otherState.fansCount, otherUser.fansCount, false);
                mineInfo.selfInfo.followsCount = mineState.followsCount = SyncStateBase.adjustCount(mineState.followsCount, mineInfo.selfInfo.followsCount, false);
            }
            if (modFollows) {
                otherUser.followsCount = otherState.followsCount = SyncStateBase.adjustCount(otherState.followsCount, otherUser.followsCount, false);
                mineInfo.selfInfo.fansCount = mineState.fansCount = SyncStateBase.adjustCount(mineState.fansCount, mineInfo.selfInfo.fansCount, false);
            }
            otherUser.followState = FollowState.FOLLOW_NO;
            otherState.followState = FollowState.FOLLOW_NO;
        }
        repository.scheduleSave("blockOpToRecalculateFollow - " + otherUser.uid, otherState, mineState);

        events.dispatch(new ActionType[] { ActionType.Follow, ActionType.Profile }, new Object[] { otherUser.uid, otherUser.uid });
    }

    public final void block(UserInfo block, ProfileInfo mine) {
        applyBlockState(block, mine, BlockState.BLOCK_YES);
    }

    public final void unblock(UserInfo unblock, ProfileInfo mine) {
        applyBlockState(unblock, mine, BlockState.BLOCK_NO);
    }

    public final void setBlockState(UserInfo otherUser, ProfileInfo mine, BlockState status) {
        applyBlockState(otherUser, mine, status);
    }

    /**
     * Only the block state changes, yet the own state is saved too, which also refreshes its
     * syncTime.
     */
    private void applyBlockState(UserInfo otherUser, ProfileInfo mine, BlockState status) {
        if (otherUser == null || mine == null || mine.selfInfo == null) {
            return;
        }
        FollowHelper otherState = repository.getOrCreateUserState(otherUser.uid);
        FollowHelper mineState = repository.getOrCreateUserState(mine.selfInfo.uid);
        synchronized (otherState.lock) {
            otherUser.blockState = status;
            otherState.blockState = status;
        }
        repository.scheduleSave("blockOp - " + otherUser.uid, otherState, mineState);

        events.dispatch(new ActionType[] { ActionType.Block, ActionType.Profile }, new Object[] { otherUser.uid, otherUser.uid });
    }

    public final void like(PostItem post) {
        applyLikeState(post, LikeState.LIKE_YES);
    }

    public final void unlike(PostItem post) {
        applyLikeState(post, LikeState.LIKE_NO);
    }

    public final void setLikeState(PostItem post, LikeState status) {
        applyLikeState(post, status);
    }

    /**
     * The post state lives under the post author's user state, keyed by postInfo.uid and then
     * postInfo.id. The flag passed to adjustCount is true only for LIKE_YES.
     */
    private void applyLikeState(PostItem post, LikeState status) {
        if (post == null || post.postInfo == null) {
            return;
        }
        FollowHelper userState = repository.getOrCreateUserState(post.postInfo.uid);
        PostInfoSyncState postState = repository.getOrCreatePostState(userState, post.postInfo.id);
        synchronized (userState.lock) {
            post.postInfo.likeCount = postState.likedCount = SyncStateBase.adjustCount(postState.likedCount, post.postInfo.likeCount, status == LikeState.LIKE_YES);
            postState.likeState = status;
            post.likeState = status;
        }
        repository.scheduleSave("likeOp - " + post.postInfo.uid + " - " + post.postInfo.id, userState);

        // Post listeners get a null argument, so the event does not name which post changed.
        events.dispatchEvents(new ActionType[] { ActionType.Post });
    }

    /**
     * type is used only in the log message and as the event argument; the change itself is to the
     * user's cached post count.
     */
    public final void updatePostType(UserInfo user, int type, boolean increase) {
        if (user == null) {
            return;
        }
        FollowHelper userState = repository.getOrCreateUserState(user.uid);
        synchronized (userState.lock) {
            userState.postCount = SyncStateBase.adjustCount(userState.postCount, user.postCount, increase);
        }
        repository.scheduleSave("UpdatePostType - " + user.uid + " - " + type, userState);

        events.dispatch(new ActionType[] { ActionType.PostTypeUpdate }, new Object[] { type });
    }

    /**
     * The post stays marked deleted in the cache until SyncRepository.syncPostInfo sees it again,
     * which clears the flag.
     */
    public final void deletePost(UserInfo user, int postId, boolean updatePostCount) {
        if (user == null) {
            return;
        }
        FollowHelper userState = repository.getOrCreateUserState(user.uid);
        PostInfoSyncState postState = repository.getOrCreatePostState(userState, postId);
        synchronized (userState.lock) {
            if (postState != null) {
                postState.deleted = true;
            }
            if (updatePostCount) {
                userState.postCount = SyncStateBase.adjustCount(userState.postCount, user.postCount, false);
            }
        }
        repository.scheduleSave("delPost - " + user.uid + " - " + postId, userState);

        // PostDeleted listeners receive the post id.
        events.dispatch(new ActionType[] { ActionType.PostDeleted }, new Object[] { postId });
    }

    public final void addComment(PostItem post, CommentInfo comment) {
        if (post == null || post.user == null || post.postInfo == null) {
            return;
        }
        FollowHelper otherState = repository.getOrCreateUserState(post.postInfo.uid);
        PostInfoSyncState postState = repository.getOrCreatePostState(otherState, post.postInfo.id);
        synchronized (otherState.lock) {
            // Seeding happens only while the cache is empty, so the first local change starts from
            // the comments the caller already shows.
            if (postState.commentValues.isEmpty() && post.comments != null) {
                postState.commentValues.addAll(post.comments);
            }
            // The new comment goes first: shown [c1, c2] plus c3 gives [c3, c1, c2].
            postState.commentValues.add(0, comment);
            postState.commentCount = SyncStateBase.adjustCount(postState.commentCount, post.postInfo.commentCount, true);
        }
        repository.scheduleSave("addComment - " + post.postInfo.uid + " - " + post.postInfo.id, otherState);

        events.dispatchEvents(new ActionType[] { ActionType.Post });
    }

    public final void deleteComment(PostItem post, long commentId) {
        if (post == null || post.user == null) {
            return;
        }
        FollowHelper otherState = repository.getOrCreateUserState(post.user.uid);
        PostInfoSyncState postState = repository.getOrCreatePostState(otherState, post.postInfo.id);
        synchronized (otherState.lock) {
            if (postState.commentValues.isEmpty() && post.comments != null) {
                postState.commentValues.addAll(post.comments);
            }
            CommentInfo deletedComment = new CommentInfo();
            deletedComment.id = commentId;
            // indexOf compares with CommentInfo.equals against a probe that carries only the id.
            int index = postState.commentValues.indexOf(deletedComment);
            // the entry is nulled in place; readers skip null comments
            if (index != -1) {
                postState.commentValues.set(index, null);
            }
            // The count goes through adjustCount with false even when no cached entry matched.
            postState.commentCount = SyncStateBase.adjustCount(postState.commentCount, post.postInfo.commentCount, false);
        }
        repository.scheduleSave("delComment - " + post.postInfo.uid + " - " + post.postInfo.id, otherState);

        events.dispatchEvents(new ActionType[] { ActionType.Post });
    }

    /**
     * Stores the new nickname and gender only in the cached state; mineInfo itself is not changed,
     * and syncUserInfo overwrites them when later user data differs.
     */
    public final void changeProfile(ProfileInfo mineInfo, String nickname, String gender) {
        FollowHelper mineState = repository.getOrCreateUserState(mineInfo.selfInfo.uid);
        synchronized (mineState.lock) {
            mineState.nickname = nickname;
            mineState.gender = gender;
        }
        repository.scheduleSave("changeUserProfile - " + mineInfo.selfInfo.uid, mineState);

        events.dispatchEvents(new ActionType[] { ActionType.Profile });
    }

    /**
     * avatarThumb is stored here, but syncUserInfo neither compares it nor resets it.
     */
    public final void changeAvatar(ProfileInfo mineInfo, String avatar, String thumb) {
        FollowHelper mineState = repository.getOrCreateUserState(mineInfo.selfInfo.uid);
        synchronized (mineState.lock) {
            mineState.avatar = avatar;
            mineState.avatarThumb = thumb;
        }
        repository.scheduleSave("changeAvatar - " + mineInfo.selfInfo.uid, mineState);

        events.dispatchEvents(new ActionType[] { ActionType.Profile });
    }

    /**
     * Synchronized on the manager, so these notifications go out one at a time; each listener gets
     * a null argument.
     */
    public synchronized final void notifyLogin() {
        events.dispatchEvents(new ActionType[] { ActionType.Login });
    }

    public synchronized final void notifyPostUpdate() {
        events.dispatchEvents(new ActionType[] { ActionType.PostUpdate });
    }

    public synchronized final void notifyReLoginRefresh() {
        events.dispatchEvents(new ActionType[] { ActionType.ReLoginRefresh });
    }

    public synchronized final void notifySelfPostUpdate() {
        events.dispatchEvents(new ActionType[] { ActionType.SelfPostUpdate });
    }
}
