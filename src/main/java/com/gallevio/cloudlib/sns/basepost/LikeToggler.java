/*
 * Toggles a post's like from the feed. It reads the post's effective like state, updates
 * SyncManager and the button at once, then sends the matching like or unlike request with a
 * callback that rolls back on failure. The static inProgress flag lets only one request run at a
 * time across all posts. It is set just before sending and cleared only by LikeCallback or
 * UnlikeCallback. Taps are ignored while the button animates, while a request is pending, or when
 * the event, profile or user is missing.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.app.Activity;

import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.PostInfoSyncState;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.tracking.ActionTracker;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.widget.PGLikeButton;

public final class LikeToggler {

    /**
     * True from sending a request until its callback's finally block runs; any toggle in that time
     * returns at once, whatever the post.
     */
    static boolean inProgress = false;

    public static void toggleLike(Activity activity, ProfileInfo profile, UserInfo user, PostItem post, PGLikeButton likeBtn, boolean hideSnackbar) {
        if (likeBtn.isAnimating() || inProgress) {
            return;
        }
        SyncManager syncManager = SyncManager.getInstance();
        activity.getApplicationContext();
        // A post without an event cannot be liked or unliked, so nothing changes.
        if (post.event == null) {
            return;
        }
        // likeStateOrDefault combines the synced state for this user and event id with the post's
        // own likeState, and the result picks the branch.
        switch (PostInfoSyncState.likeStateOrDefault(FollowHelper.getPostState(syncManager.getUserState(post.userId), post.event.id), post.likeState)) {
            case LIKE_NO: {
                if (hideSnackbar) {
                    Long.valueOf(1L);
                    CloudConfig.getInstance();
                    Long.valueOf(1L);
                } else {
                    Long.valueOf(1L);
                    CloudConfig.getInstance();
                    Long.valueOf(1L);
                }
                FeedEvent newVideoPost = post.event;
                // Returning here happens before inProgress is set, so a missing profile or user
                // leaves the toggler free.
                if (profile == null || user == null || newVideoPost == null) {
                    return;
                }

                inProgress = true;

                // The update is optimistic: sync state and button change before the server
                // answers, and LikeCallback reverts them on failure or cancel.
                syncManager.like(post);
                likeBtn.showLiked(true, newVideoPost.likeCount);
                ActionTracker.getInstance().track(11);
                // The request is sent with the user's token, uid and event id, and its result goes
                // to LikeCallback.
                PostApi.like(profile.token, user.uid, newVideoPost.id,
                        new LikeCallback(post, activity, likeBtn, newVideoPost))
                        .send(activity);
                break;
            }
            case LIKE_YES: {
                if (hideSnackbar) {
                    Long.valueOf(1L);
                    CloudConfig.getInstance();
                    Long.valueOf(1L);
                    // an already liked post is not unliked in this mode
                    break;
                } else {
                    Long.valueOf(1L);
                    CloudConfig.getInstance();
                    Long.valueOf(1L);
                }

                FeedEvent newVideoPost = post.event;
                if (profile == null || user == null || newVideoPost == null) {
                    return;
                }

                inProgress = true;

                // Mirrors the like branch: it unlikes locally first, and UnlikeCallback restores
                // the like if the request fails.
                syncManager.unlike(post);
                likeBtn.showUnliked(true, newVideoPost.likeCount);
                PostApi.unlike(profile.token, user.uid, newVideoPost.id,
                        new UnlikeCallback(activity, post, likeBtn, newVideoPost))
                        .send(activity);
                break;
            }
            // Any other like state leaves everything unchanged.
            default:
                break;
        }
    }
}
