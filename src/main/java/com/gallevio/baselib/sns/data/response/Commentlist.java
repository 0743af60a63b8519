/*
 * Gson maps one comment of a comment-list answer, along with its writer and the user it replies
 * to. transformToCommentInfo turns it into the CommentInfo the app uses, building each UserInfo
 * from the small User shape.
 */
package com.gallevio.baselib.sns.data.response;

import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.CommentState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.google.gson.annotations.SerializedName;

/** One comment of a comment-list answer. */
public class Commentlist {
    @SerializedName("cid")
    private long cid;
    @SerializedName("content")
    private String content;
    @SerializedName("time")
    private long time;
    @SerializedName("user")
    private User user;
    @SerializedName("reply_user")
    private User replyUser;

    /** A comment's writer or addressee. */
    public static class User {
        @SerializedName("uid")
        long uid;
        @SerializedName("nickname")
        String nickname;
        @SerializedName("avatar")
        String avatar;

        /**
         * Only uid, id, nickname and avatar are set, and id copies uid. A nickname or avatar
         * missing from the JSON is null here rather than UserInfo's empty default.
         */
        UserInfo toUserInfo() {
            UserInfo info = new UserInfo();
            info.uid = uid;
            info.id = uid;
            info.nickname = nickname;
            info.avatar = avatar;
            return info;
        }
    }

    /**
     * The writer goes to user and reply_user goes to author. Either is null when its key is
     * absent, and the state is always POSTED.
     */
    public CommentInfo transformToCommentInfo() {
        CommentInfo info = new CommentInfo();
        info.id = cid;
        info.content = content;
        info.time = time;
        info.user = user != null ? user.toUserInfo() : null;
        info.author = replyUser != null ? replyUser.toUserInfo() : null;
        info.state = CommentState.POSTED;
        return info;
    }
}
