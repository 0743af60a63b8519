package com.gallevio.cloudlib.sns.data;

import org.json.JSONObject;

/** One private message; messageId is -1 while it is being sent. */
public class PrivateMessageInfo {
    public long messageId = -1L;
    public long senderUid;
    public String content = "";
    /** Seconds; 0 while being sent. */
    public long time;

    public PrivateMessageInfo() {
    }

    /** Fills target (or a new one) from json; null for a null json. */
    public static PrivateMessageInfo fromJson(JSONObject json, PrivateMessageInfo target, boolean hasUserIdentity) {
        if (json == null) {
            return null;
        }
        PrivateMessageInfo info = target != null ? target : new PrivateMessageInfo();
        info.messageId = json.optLong("mid", -1L);
        info.senderUid = json.optLong("sender", 0L);
        info.content = json.optString("content");
        info.time = json.optLong("time");
        return info;
    }
}
