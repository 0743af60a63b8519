package com.gallevio.baselib.sns.data;

import com.gallevio.baselib.sns.data.list.CommentList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A post in a list: the post itself (one FeedEvent, read by callers as event, postInfo, info, post
 * and photo), its owner, its latest comments and how the caller sees it.
 */
public class PostItem {
    public FeedEvent event;
    public FeedEvent postInfo;
    public FeedEvent info;
    public FeedEvent post;
    public FeedEvent photo;
    public UserInfo user;
    /** The same user as user. */
    public UserInfo owner;
    public long userId;
    public CommentList comments;
    public LikeState likeState;
    public RankLevel rankLevel;
    /** Post time, seconds. */
    public long postTime;
    public boolean isPromoted;
    public boolean recommended;
    public boolean hideDivider;
    public boolean expanded;
    /** The sizes of the post's image. */
    public ImageInfo image;
    /** The ad a promoted post shows, else null. */
    public AdInfo adInfo;
    /** Raw parts of the post answer that a refresh copies over as they are. */
    public JSONObject details;
    public JSONObject extras;
    public JSONObject meta;

    /** A post image: its normal and large URL; useSmallOnly when there is no large one. */
    public static class ImageInfo {
        public String url = "";
        public String largeUrl = "";
        public boolean useSmallOnly = true;
    }

    /** The ad of a promoted post. */
    public static class AdInfo {
        public String id;
        public String actionText;
    }

    public PostItem() {
    }

    /** Points every name of the post at one FeedEvent. */
    public final void setEvent(FeedEvent feedEvent) {
        event = postInfo = info = post = photo = feedEvent;
    }

    /** From a post object: the post, "user", "comments" and "liked" (a guest's post is not liked). */
    public static PostItem fromJson(JSONObject json, boolean hasUserIdentity) {
        PostItem item = new PostItem();
        item.setEvent(FeedEvent.fromJson(json, null));
        item.user = item.owner = UserInfo.injectOrCreateUserInfo(json.optJSONObject("user"), null, hasUserIdentity);
        item.userId = item.event.uid;
        item.postTime = item.event.time;
        item.image = new ImageInfo();
        item.image.url = item.event.imageUrl;
        item.image.largeUrl = item.event.largeImageUrl;
        item.image.useSmallOnly = item.event.largeImageUrl == null || item.event.largeImageUrl.isEmpty()
                || item.event.largeImageUrl.equals(item.event.imageUrl);
        item.recommended = json.optInt("recommended") == 1;
        item.details = json.optJSONObject("details");
        item.extras = json.optJSONObject("extras");
        item.meta = json.optJSONObject("meta");
        if (!hasUserIdentity) {
            item.likeState = LikeState.LIKE_NO;
        } else if (json.has("liked")) {
            item.likeState = json.optInt("liked") == 1 ? LikeState.LIKE_YES : LikeState.LIKE_NO;
        }
        JSONArray comments = json.optJSONArray("comment_list");
        if (comments != null) {
            item.comments = new CommentList();
            for (int i = 0; i < comments.length(); i++) {
                item.comments.add(CommentInfo.fromJson(comments.optJSONObject(i)));
            }
        }
        return item;
    }
}
