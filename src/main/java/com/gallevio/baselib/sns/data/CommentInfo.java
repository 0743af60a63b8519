package com.gallevio.baselib.sns.data;

import org.json.JSONObject;

/** One comment on a post. */
public class CommentInfo {
    /** Comment id; a comment being sent carries its submit time here until the server answers. */
    public long id;
    public String content = "";
    /** Seconds. */
    public long time;
    /** Who wrote it. */
    public UserInfo user;
    /** The user the comment answers, or null. */
    public UserInfo author;
    public CommentState state;

    public CommentInfo() {
    }

    public static CommentInfo fromJson(JSONObject json) {
        CommentInfo info = new CommentInfo();
        info.id = json.optLong("cid");
        info.content = json.optString("content");
        info.time = json.optLong("time");
        info.user = UserInfo.injectOrCreateUserInfo(json.optJSONObject("user"), null, false);
        JSONObject reply = json.optJSONObject("reply_user");
        info.author = reply == null ? null : UserInfo.injectOrCreateUserInfo(reply, null, false);
        info.state = CommentState.POSTED;
        return info;
    }

    /** One comment is one id (SyncManager finds a comment by an id-only probe). */
    @Override
    public boolean equals(Object o) {
        return o instanceof CommentInfo && ((CommentInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
