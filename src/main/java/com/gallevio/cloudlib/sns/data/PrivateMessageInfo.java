/*
 * Holds one private message, read from server JSON or from a Parcel and written back to a Parcel.
 * The Parcel form carries messageId, senderUid, content and time in that fixed order.
 */
package com.gallevio.cloudlib.sns.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** One private message; messageId is -1 while it is being sent. */
public class PrivateMessageInfo implements Parcelable {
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
        // A given target has all four fields overwritten.
        PrivateMessageInfo info = target != null ? target : new PrivateMessageInfo();
        // A missing "mid" gives -1, the same value as a message still being sent, and a missing
        // "sender" gives 0.
        info.messageId = json.optLong("mid", -1L);
        info.senderUid = json.optLong("sender", 0L);
        info.content = json.optString("content");
        // A missing "time" gives 0.
        info.time = json.optLong("time");
        return info;
    }

    /** Carried in the "recv_priv_msg" broadcast. */
    public static final Creator<PrivateMessageInfo> CREATOR = new Creator<PrivateMessageInfo>() {
        @Override
        public PrivateMessageInfo createFromParcel(Parcel in) {
            PrivateMessageInfo info = new PrivateMessageInfo();
            // Must read in the order writeToParcel writes: messageId, senderUid, content, time.
            info.messageId = in.readLong();
            info.senderUid = in.readLong();
            info.content = in.readString();
            info.time = in.readLong();
            return info;
        }

        @Override
        public PrivateMessageInfo[] newArray(int size) {
            return new PrivateMessageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(messageId);
        out.writeLong(senderUid);
        out.writeString(content);
        out.writeLong(time);
    }
}
