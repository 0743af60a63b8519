package com.gallevio.baselib.sns.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One post as the feed shows it: ids, its owner, text, image or video, counts and flags. PostItem
 * hands it out under each of the names its callers read (event, postInfo, info, post, photo).
 */
public class FeedEvent {
    public int id;
    /** The same as id. */
    public int postId;
    public long uid;
    public String ownerName = "";
    public String title = "";
    public String content = "";
    public String caption = "";
    public String description = "";
    public String imageUrl = "";
    public String largeImageUrl = "";
    public String thumbnailUrl = "";
    public boolean commentsHidden;
    public String thumbSmall = "";
    public String thumbMiddle = "";
    public String videoUrl = "";
    public boolean isVideo;
    public boolean isPublic = true;
    public boolean hasTags;
    public boolean hideText;
    public int likeCount;
    public int commentCount;
    /** Post time, seconds. */
    public long time;

    public FeedEvent() {
    }

    /** From a post object; fills target (or a new one). A null json gives null. */
    public static FeedEvent fromJson(JSONObject json, FeedEvent target) {
        if (json == null) {
            return null;
        }
        FeedEvent event = target != null ? target : new FeedEvent();
        event.id = json.optInt("pid", event.id);
        event.postId = event.id;
        event.uid = json.optLong("uid", event.uid);
        event.ownerName = json.optString("nickname", event.ownerName);
        event.title = json.optString("title", event.title);
        event.content = json.optString("content", event.content);
        event.caption = json.optString("caption", event.content);
        event.description = json.optString("desc", event.content);
        event.hasTags = event.content != null && event.content.contains("#");
        event.hideText = json.optInt("hide_text", 0) == 1;
        event.isPublic = !"1".equals(json.optString("is_private", "0"));
        event.likeCount = json.optInt("likes", event.likeCount);
        event.commentCount = json.optInt("comments", event.commentCount);
        event.time = json.optLong("time", event.time);
        event.videoUrl = json.optString("video", event.videoUrl);
        event.isVideo = event.videoUrl != null && !event.videoUrl.isEmpty();
        JSONArray images = json.optJSONArray("images");
        if (images != null && images.length() > 0) {
            event.imageUrl = images.optString(0);
        }
        event.largeImageUrl = json.optString("large_image", event.imageUrl);
        event.commentsHidden = json.optInt("comments_hidden", 0) == 1;
        JSONObject thumb = json.optJSONObject("thrumbNail");
        if (thumb != null) {
            event.thumbSmall = thumb.optString("small");
            event.thumbMiddle = thumb.optString("middle");
            event.thumbnailUrl = event.thumbMiddle;
        }
        return event;
    }
}
