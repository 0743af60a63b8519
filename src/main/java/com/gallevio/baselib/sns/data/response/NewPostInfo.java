package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A post as the feed answers carry it. */
public class NewPostInfo {
    @SerializedName("pid")
    private String pid;
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("content")
    private String content;
    @SerializedName("images")
    private List<String> images;
    @SerializedName("likes")
    private int likes;
    @SerializedName("comments")
    private int comments;
    @SerializedName("time")
    private long time;
    @SerializedName("is_private")
    private String isPrivate;
    /** When this device stored the post (ms); set locally, not by the server. */
    @SerializedName("anchor_time")
    private long anchorTime;

    public String getPid() {
        return pid;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public void setAnchorTime(long anchorTime) {
        this.anchorTime = anchorTime;
    }
}
