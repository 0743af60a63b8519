/*
 * Cached sync state of one post: the deleted flag, the viewer's like state, the like and comment
 * counts, and a local comment list, serialized by Gson under the names given. SyncManager and
 * SyncRepository write the package-private fields directly. The static helpers let callers read
 * those fields and fall back to their own value when no state or no value is held. Access to the
 * comment list in copyCommentValues and in SyncRepository.syncPostInfo is guarded by the lock
 * inherited from SyncStateBase.
 */
package com.gallevio.baselib.sns.sync;

import com.google.gson.annotations.SerializedName;
import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.list.CommentList;

import java.util.ArrayList;
import java.util.List;

public final class PostInfoSyncState extends SyncStateBase {
    @SerializedName("deleted")
    boolean deleted;
    @SerializedName("likeState")
    LikeState likeState;
    @SerializedName("likedCount")
    int likedCount = Integer.MIN_VALUE;
    @SerializedName("commentCount")
    int commentCount = Integer.MIN_VALUE;
    @SerializedName("commentValues")
    final List<CommentInfo> commentValues = new ArrayList<>();

    public static LikeState likeStateOrDefault(PostInfoSyncState states, LikeState curState) {
        // Falls back to curState both when there is no state and when no like state was recorded.
        return states != null ? (states.likeState == null ? curState : states.likeState) : curState;
    }

    public static int likedCountOrDefault(PostInfoSyncState post, int likedCount) {
        return post != null ? safe(post.likedCount, likedCount) : likedCount;
    }

    public static int commentCountOrDefault(PostInfoSyncState post, int commentCount) {
        return post != null ? safe(post.commentCount, commentCount) : commentCount;
    }

    /**
     * Only touches the list when cached comments exist; otherwise the caller's list, possibly
     * null, comes back unchanged. A passed list is cleared and refilled rather than replaced, and
     * null entries are dropped: a cache of [c3, null, c2] copied into [x] leaves [c3, c2].
     */
    public static CommentList copyCommentValues(PostInfoSyncState post, CommentList comments) {
        if (post != null && !post.commentValues.isEmpty()) {
            synchronized (post.lock) {
                if (comments == null) {
                    comments = new CommentList();
                } else {
                    comments.clear();
                }
                for (int i = 0; i < post.commentValues.size(); i++) {
                    final CommentInfo comment = post.commentValues.get(i);
                    if (comment != null) {
                        comments.add(comment);
                    }
                }
            }
        }
        return comments;
    }

    public static boolean isDeleted(PostInfoSyncState post) {
        return post != null && post.deleted;
    }

    @Override
    public final String toString() {
        return "PostInfoSyncState{"
                + "deleted=" + deleted
                + ", likeState=" + likeState
                + ", likedCount=" + likedCount
                + ", commentCount=" + commentCount
                + ", commentValues=" + commentValues
                + '}';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PostInfoSyncState that = (PostInfoSyncState)o;

        if (deleted != that.deleted) {
            return false;
        }
        if (likedCount != that.likedCount) {
            return false;
        }
        if (commentCount != that.commentCount) {
            return false;
        }
        if (likeState != that.likeState) {
            return false;
        }
        return commentValues != null ? commentValues.equals(that.commentValues) : that.commentValues == null;

    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares, so equal states hash alike.
        int result = deleted ? 1 : 0;
        result = 31 * result + (likeState != null ? likeState.hashCode() : 0);
        result = 31 * result + likedCount;
        result = 31 * result + commentCount;
        result = 31 * result + (commentValues != null ? commentValues.hashCode() : 0);
        return result;
    }
}
