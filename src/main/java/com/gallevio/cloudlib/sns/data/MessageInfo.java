/*
 * Describes one notification message: its kind, text, sending user, related post, pid, timestamp
 * and two thumbnails; MessageInfoList builds these from JSON, and MessageInfoGroup extends it to
 * bundle several.
 */
package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.UserInfo;

public class MessageInfo
{

    public MessageType type;
    public String content;
    public UserInfo userInfo;
    public FeedEvent post;
    public int pid;
    public long time;
    public String thumbnailSmall;
    public String thumbnailMiddle;

    public MessageInfo()
    {
    }

    @Override
    public String toString()
    {
        // Reads userInfo.nickname, so userInfo has to be non-null when this is called.
        String str = "MessageInfo:{type=" + type + ", pid=" + pid + ", time=" + time
                + ", content=" + content + ", userInfo.nickname=" + userInfo.nickname + "}";
        return "" + str;
    }
}
