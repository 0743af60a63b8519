package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.PageResult;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.CommentList;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.baselib.network.SearchPostAdapter;
import com.gallevio.cloudlib.sns.activity.HomeActivityItemList;
import com.gallevio.cloudlib.sns.data.FaceInfo;
import com.gallevio.cloudlib.sns.data.PostInfoData;
import com.gallevio.cloudlib.sns.data.RecommendResponse;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;
import com.gallevio.cloudlib.sns.data.list.FacePKRankList;
import com.gallevio.cloudlib.sns.data.list.MediaInfoList;
import com.gallevio.cloudlib.sns.data.list.MessageInfoList;
import com.gallevio.cloudlib.sns.data.list.PostItemList;
import com.gallevio.cloudlib.sns.data.list.PrivateMessageList;
import com.gallevio.cloudlib.sns.data.list.TagGroupList;
import com.gallevio.cloudlib.sns.data.list.UserInfoList;
import com.gallevio.cloudlib.sns.pgactivity.VoteItemList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SNS server's calls, one static method each, each giving an ApiRequest that the caller
 * starts. Paths are relative to CloudConfig.getServerUrl(); parameters go as a form. Every answer
 * is {"code":0,"data":...}; a non-zero code reaches the callback as ApiException(code).
 * Passwords are sent as the login screens encode them.
 */
public final class PostApi {
    private PostApi() {
    }

    /** The whole answer, for calls whose callers only want to know it succeeded. */
    static final ApiRequest.Parser<JSONObject> WHOLE = (answer, identity) -> answer;
    static final ApiRequest.Parser<ProfileInfo> PROFILE = (answer, identity) -> ProfileInfo.fromJson(answer.getJSONObject("data"));
    static final ApiRequest.Parser<UserInfo> USER =
            (answer, identity) -> UserInfo.injectOrCreateUserInfo(answer.getJSONObject("data"), null, identity);
    static final ApiRequest.Parser<PostItem> POST = (answer, identity) -> PostItem.fromJson(answer.getJSONObject("data"), identity);
    static final ApiRequest.Parser<CommentInfo> COMMENT = (answer, identity) -> CommentInfo.fromJson(answer.getJSONObject("data"));
    static final ApiRequest.Parser<PostList> POSTS = (answer, identity) -> {
        JSONObject data = answer.getJSONObject("data");
        PostList list = PostList.fromJsonArray(data.optJSONArray("posts"), null, identity);
        list.cursor = data.optString("cursor");
        return list;
    };
    static final ApiRequest.Parser<CommentList> COMMENTS = (answer, identity) -> {
        CommentList list = new CommentList();
        JSONArray arr = answer.optJSONArray("data");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(CommentInfo.fromJson(arr.getJSONObject(i)));
        }
        return list;
    };
    static final ApiRequest.Parser<UserInfoList> USERS = (answer, identity) -> {
        UserInfoList list = new UserInfoList();
        list.injectFromJson(answer, identity);
        return list;
    };

    /** A JsonInjectable result of type, filled from the whole answer. */
    static <T extends JsonInjectable> ApiRequest.Parser<T> injected(final Class<T> type) {
        return (answer, identity) -> {
            T result = type.newInstance();
            result.injectFromJson(answer, identity);
            return result;
        };
    }

    // ---- accounts ----

    /** Creates an account with email and password and signs it in: the result is its profile. */
    public static ApiRequest<ProfileInfo> signUp(String email, String password, ApiCallback<ProfileInfo> callback) {
        return new ApiRequest<ProfileInfo>("account/signup", PROFILE, callback).param("email", email).param("password", password);
    }

    /** Signs in with email and password: the result is the profile with a new session token. */
    public static ApiRequest<ProfileInfo> login(String email, String password, ApiCallback<ProfileInfo> callback) {
        return new ApiRequest<ProfileInfo>("account/login", PROFILE, callback).param("email", email).param("password", password);
    }

    /**
     * Signs in the account of a Facebook, Instagram or Google user (platform "facebook",
     * "instagram" or "google", openId the user's id there, accessToken what the provider's sign-in
     * gave), made on the first login; nickname may be null.
     */
    public static ApiRequest<ProfileInfo> snsLogin(String platform, String openId, String accessToken, String nickname,
            ApiCallback<ProfileInfo> callback) {
        ApiRequest<ProfileInfo> request = new ApiRequest<ProfileInfo>("account/sns_login", PROFILE, callback)
                .param("platform", platform).param("openid", openId).param("access_token", accessToken);
        return nickname != null ? request.param("nickname", nickname) : request;
    }

    /** Ends the session of token. */
    public static ApiRequest<JSONObject> logout(String token, long uid, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("account/logout", WHOLE, callback).param("token", token).param("uid", uid);
    }

    /** Asks the server to mail a password-reset link to email. */
    public static ApiRequest<JSONObject> resetPassword(String email, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("account/reset_password", WHOLE, callback).param("email", email);
    }

    // ---- profiles ----

    /** The profile of uid as myUid sees it. */
    public static ApiRequest<UserInfo> getUserInfo(String token, long myUid, long uid, ApiCallback<UserInfo> callback) {
        return new ApiRequest<UserInfo>("user/info", USER, callback).param("token", token).param("uid", myUid)
                .param("target_uid", uid).cached();
    }

    /** Replaces the avatar of uid with the picture at path; the result is the updated user. */
    public static ApiRequest<UserInfo> uploadAvatar(String token, long uid, String path, ApiCallback<UserInfo> callback) {
        return new ApiRequest<UserInfo>("user/avatar", USER, callback).param("token", token).param("uid", uid).file("avatar", path);
    }

    public static ApiRequest<JSONObject> follow(String token, long uid, long targetUid, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("user/follow", WHOLE, callback).param("token", token).param("uid", uid)
                .param("target_uid", targetUid);
    }

    public static ApiRequest<JSONObject> unfollow(String token, long uid, long targetUid, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("user/unfollow", WHOLE, callback).param("token", token).param("uid", uid)
                .param("target_uid", targetUid);
    }

    // ---- posts ----

    /** The caller's feed: posts of the users they follow and their own, newest first. */
    public static ApiRequest<PostList> getFeed(String token, long uid, int page, int limit, ApiCallback<PostList> callback) {
        return new ApiRequest<PostList>("post/feed", POSTS, callback).param("token", token).param("uid", uid)
                .param("page", page).param("limit", limit);
    }

    /** Posts of userId, newest first. */
    public static ApiRequest<PostList> getUserPosts(String token, long uid, long userId, int page, int limit, ApiCallback<PostList> callback) {
        return new ApiRequest<PostList>("post/user", POSTS, callback).param("token", token).param("uid", uid)
                .param("target_uid", userId).param("page", page).param("limit", limit).cached();
    }

    public static ApiRequest<PostItem> getPostDetail(String token, long uid, long postId, ApiCallback<PostItem> callback) {
        return new ApiRequest<PostItem>("post/detail", POST, callback).param("token", token).param("uid", uid)
                .param("pid", postId).cached();
    }

    /** A post of a feed (feedType/feedId say which list it was opened from). */
    public static ApiRequest<PostItem> getPost(String feedType, long feedId, int postId, ApiCallback<PostItem> callback) {
        return new ApiRequest<PostItem>("post/detail", POST, callback).param("feed_type", feedType).param("feed_id", feedId)
                .param("pid", postId).param("token", KeyboardUtil.token());
    }

    public static ApiRequest<JSONObject> deletePost(String token, long uid, int postId, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("post/delete", WHOLE, callback).param("token", token).param("uid", uid).param("pid", postId);
    }

    public static ApiRequest<JSONObject> like(String token, long uid, int postId, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("post/like", WHOLE, callback).param("token", token).param("uid", uid).param("pid", postId);
    }

    public static ApiRequest<JSONObject> unlike(String token, long uid, int postId, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("post/unlike", WHOLE, callback).param("token", token).param("uid", uid).param("pid", postId);
    }

    /** The users that userId follows (following true) or that follow it, as the caller sees them. */
    public static ApiRequest<UserInfoList> getFollowList(long userId, boolean following, ApiCallback<UserInfoList> callback) {
        return new ApiRequest<UserInfoList>(following ? "user/following" : "user/followers", USERS, callback)
                .param("target_uid", userId).param("token", KeyboardUtil.token());
    }

    /** Users who liked postId. */
    public static ApiRequest<UserInfoList> loadLikeUsers(int postId, ApiCallback<UserInfoList> callback) {
        return new ApiRequest<UserInfoList>("post/likers", USERS, callback).param("pid", postId).param("token", KeyboardUtil.token());
    }

    // ---- comments ----

    /** Up to limit comments of postId older than (lastCid, lastTime); 0, 0 for the newest. */
    public static ApiRequest<CommentList> getComments(String feedType, long feedId, int postId, int limit, long lastCid,
                                                      long lastTime, ApiCallback<CommentList> callback) {
        return new ApiRequest<CommentList>("comment/list", COMMENTS, callback).param("feed_type", feedType)
                .param("feed_id", feedId).param("pid", postId).param("limit", limit).param("lastcid", lastCid)
                .param("minst", lastTime);
    }

    /** Adds a comment by the signed-in user; the result is the stored comment. */
    public static ApiRequest<CommentInfo> postComment(String feedType, long feedId, int postId, String content,
                                                      ApiCallback<CommentInfo> callback) {
        return new ApiRequest<CommentInfo>("comment/add", COMMENT, callback).param("feed_type", feedType)
                .param("feed_id", feedId).param("pid", postId).param("content", content).param("token", KeyboardUtil.token());
    }

    public static ApiRequest<JSONObject> deleteComment(String feedType, long feedId, int postId, long commentId,
                                                       ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("comment/delete", WHOLE, callback).param("feed_type", feedType)
                .param("feed_id", feedId).param("pid", postId).param("cid", commentId).param("token", KeyboardUtil.token());
    }

    /** Users whose nickname is name (exact when exact). */
    public static ApiRequest<UserInfoList> getUsersByName(String token, long uid, boolean exact, String name,
                                                          ApiCallback<UserInfoList> callback) {
        return new ApiRequest<UserInfoList>("user/by_name", USERS, callback).param("token", token).param("uid", uid)
                .param("exact", exact ? 1 : 0).param("name", name);
    }

    /** Posts of the user whose nickname is userName, newest first. */
    public static ApiRequest<PostList> getUserPostsByName(String token, long uid, String userName, int page, int limit,
                                                          ApiCallback<PostList> callback) {
        return new ApiRequest<PostList>("post/user_by_name", POSTS, callback).param("token", token).param("uid", uid)
                .param("name", userName).param("page", page).param("limit", limit);
    }

    /** Users shown on the login dialog's banner. */
    public static ApiRequest<BannerUserList> fetchBannerUsers(ApiCallback<BannerUserList> callback) {
        return new ApiRequest<BannerUserList>("user/banner_users", injected(BannerUserList.class), callback).cached();
    }

    /** Users suggested to the caller to follow (token and uid null for a guest). */
    public static ApiRequest<BannerUserList> getSuggestedFriends(String token, Long uid, ApiCallback<BannerUserList> callback) {
        return new ApiRequest<BannerUserList>("user/suggest_friends", injected(BannerUserList.class), callback)
                .param("token", token).param("uid", uid);
    }

    /** Recommended posts for a guest; the first page kept from before comes first (onCacheLoaded). */
    public static ApiRequest<RecommendResponse> getRecommendPosts(int page, int limit, ApiCallback<RecommendResponse> callback) {
        ApiRequest<RecommendResponse> request = new ApiRequest<RecommendResponse>("post/recommend",
                injected(RecommendResponse.class), callback).param("page", page).param("limit", limit);
        return page == 1 ? request.cached() : request;
    }

    /**
     * Recommended posts for the signed-in uid. Only the first page is kept: a page shown from the
     * cache takes the whole list's place.
     */
    public static ApiRequest<RecommendResponse> getRecommendPostsForUser(String token, long uid, int page, int limit,
                                                                         ApiCallback<RecommendResponse> callback) {
        ApiRequest<RecommendResponse> request = new ApiRequest<RecommendResponse>("post/recommend",
                injected(RecommendResponse.class), callback)
                .param("token", token).param("uid", uid).param("page", page).param("limit", limit);
        return page == 1 ? request.cached() : request;
    }

    // ---- messages ----

    public static ApiRequest<PrivateMessageList> getPrivateMessages(String token, long uid, int page, int limit,
                                                                    ApiCallback<PrivateMessageList> callback) {
        return new ApiRequest<PrivateMessageList>("message/list", injected(PrivateMessageList.class), callback)
                .param("token", token).param("uid", uid).param("page", page).param("limit", limit).cached();
    }

    public static ApiRequest<JSONObject> sendPrivateMessage(String token, long uid, String content, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("message/send", WHOLE, callback).param("token", token).param("uid", uid)
                .param("content", content);
    }

    public static ApiRequest<JSONObject> markMessagesRead(String token, long uid, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("message/read", WHOLE, callback).param("token", token).param("uid", uid);
    }

    /** The signed-in user's notifications, newest first, after the private-message block when there is one. */
    public static ApiRequest<MessageInfoList> getNotifications(String token, long uid, ApiCallback<MessageInfoList> callback) {
        return new ApiRequest<MessageInfoList>("notification/list", injected(MessageInfoList.class), callback)
                .param("token", token).param("uid", uid);
    }

    // ---- topics ----

    /** A topic's page: its name, its top posts (first page only) and its posts, newest first. */
    static final ApiRequest.Parser<PageResult> TOPIC = (answer, identity) -> {
        JSONObject data = answer.getJSONObject("data");
        PageResult page = new PageResult();
        page.topic = data.optString("topic");
        page.topPosts = PostList.fromJsonArray(data.optJSONArray("top_posts"), null, identity);
        page.posts = PostList.fromJsonArray(data.optJSONArray("posts"), null, identity);
        return page;
    };

    /** Posts tagged #topic older than the post cursor (0 for the newest), as the signed-in uid. */
    public static ApiRequest<PageResult> getTopicPosts(String token, long uid, String topic, int cursor, int since,
                                                       int limit, ApiCallback<PageResult> callback) {
        return new ApiRequest<PageResult>("topic/posts", TOPIC, callback).param("token", token).param("uid", uid)
                .param("topic", topic).param("cursor", cursor).param("since", since).param("limit", limit).cached();
    }

    /** The same for a guest. */
    public static ApiRequest<PageResult> getTopicPostsAnonymous(String topic, int cursor, int since, int limit,
                                                                ApiCallback<PageResult> callback) {
        return new ApiRequest<PageResult>("topic/posts", TOPIC, callback).param("topic", topic).param("cursor", cursor)
                .param("since", since).param("limit", limit).cached();
    }

    /** A page of ownerUid's posts, the page that holds postId. */
    public static ApiRequest<PostList> getPostPage(String token, long uid, long ownerUid, int page, int limit, long postId,
                                                   ApiCallback<PostList> callback) {
        return new ApiRequest<PostList>("post/user", POSTS, callback).param("token", token).param("uid", uid)
                .param("target_uid", ownerUid).param("page", page).param("limit", limit).param("pid", postId);
    }

    // ---- search ----

    /** The top users, each with pictures of their newest posts, as the signed-in uid; page from 1. */
    public static ApiRequest<PostItemList> fetchTopUsers(String token, long uid, int page, ApiCallback<PostItemList> callback) {
        return fetchTopUsersGuest(callback).param("token", token).param("uid", uid).param("page", page);
    }

    /** The same for a guest. */
    public static ApiRequest<PostItemList> fetchTopUsersGuest(ApiCallback<PostItemList> callback) {
        return new ApiRequest<PostItemList>("user/top", injected(PostItemList.class), callback);
    }

    /** The trending tags, each with its newest posts, as the signed-in uid; page from 1. */
    public static ApiRequest<TagGroupList> fetchTrendingTags(String token, long uid, int page, ApiCallback<TagGroupList> callback) {
        return fetchTrendingTagsGuest(callback).param("token", token).param("uid", uid).param("page", page);
    }

    /** The same for a guest. */
    public static ApiRequest<TagGroupList> fetchTrendingTagsGuest(ApiCallback<TagGroupList> callback) {
        return new ApiRequest<TagGroupList>("tag/trending", injected(TagGroupList.class), callback);
    }

    /** The tags that begin with prefix (no "#"), most used first. */
    public static ApiRequest<java.util.List<String>> searchTags(String prefix, ApiCallback<java.util.List<String>> callback) {
        return new ApiRequest<java.util.List<String>>("tag/search", (answer, identity) -> {
            java.util.List<String> tags = new java.util.ArrayList<String>();
            JSONArray arr = answer.optJSONArray("data");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                tags.add(arr.getString(i));
            }
            return tags;
        }, callback).param("keyword", prefix);
    }

    // ---- activities (contests and votes) ----

    /** A page of the activities list (banners), newest first; the first page is kept for onCacheLoaded. */
    public static ApiRequest<HomeActivityItemList> fetchActivities(int page, int limit, ApiCallback<HomeActivityItemList> callback) {
        return new ApiRequest<HomeActivityItemList>("activity/list", injected(HomeActivityItemList.class), callback).cached()
                .param("page", page).param("limit", limit);
    }

    /** An activities list at url (a landing page's own list), as fetchActivities answers it. */
    public static ApiRequest<HomeActivityItemList> loadActivities(String url, ApiCallback<HomeActivityItemList> callback) {
        return new ApiRequest<HomeActivityItemList>(url, injected(HomeActivityItemList.class), callback);
    }

    /** The works of activityId the caller has not judged yet. */
    public static ApiRequest<VoteItemList> getActivityVoteList(String token, long uid, long activityId, int page, int limit,
                                                               ApiCallback<VoteItemList> callback) {
        return new ApiRequest<VoteItemList>("activity/vote_list", injected(VoteItemList.class), callback).param("token", token)
                .param("uid", uid).param("activity_id", activityId).param("page", page).param("limit", limit);
    }

    /** Posts of activityId from cursor on. */
    public static ApiRequest<PostList> loadActivityPosts(String token, long uid, long cursor, int limit, long activityId,
                                                         ApiCallback<PostList> callback) {
        return new ApiRequest<PostList>("activity/posts", POSTS, callback).param("token", token).param("uid", uid)
                .param("cursor", cursor).param("limit", limit).param("activity_id", activityId);
    }

    /** The caller's media in activityId, most liked first, from cursor on. */
    public static ApiRequest<MediaInfoList> loadActivityPopular(String token, long uid, long cursor, int limit, long activityId,
                                                                ApiCallback<MediaInfoList> callback) {
        return new ApiRequest<MediaInfoList>("activity/popular", injected(MediaInfoList.class), callback).param("token", token)
                .param("uid", uid).param("cursor", cursor).param("limit", limit).param("activity_id", activityId);
    }

    /** A vote for postId in a voting activity. */
    public static ApiRequest<JSONObject> likeWork(String token, long uid, String postId, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("activity/vote", WHOLE, callback).param("token", token).param("uid", uid)
                .param("pid", postId).param("like", 1);
    }

    /** Skips postId in a voting activity. */
    public static ApiRequest<JSONObject> skipWork(String token, long uid, String postId, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("activity/vote", WHOLE, callback).param("token", token).param("uid", uid)
                .param("pid", postId).param("like", 0);
    }

    // ---- face PK ----

    public static ApiRequest<FacePKRankList> getFacePkList(String token, long uid, int pkType, int page, int limit,
                                                           ApiCallback<FacePKRankList> callback) {
        return new ApiRequest<FacePKRankList>("face/pk_list", injected(FacePKRankList.class), callback).param("token", token)
                .param("uid", uid).param("type", pkType).param("page", page).param("limit", limit);
    }

    /** The caller's vote between two faces (or a skip, isSkipped 1). */
    public static ApiRequest<JSONObject> sendFacePkVote(String token, long uid, int isSkipped, String pidOne, String pidTwo,
                                                        ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("face/vote", WHOLE, callback).param("token", token).param("uid", uid)
                .param("skip", isSkipped).param("pid1", pidOne).param("pid2", pidTwo);
    }

    /** The top limit faces of pkType (1 men, 0 women) by their share of wins. */
    public static ApiRequest<FacePKRankList> requestFacePKRank(String token, long uid, int pkType, int page, int limit,
                                                               ApiCallback<FacePKRankList> callback) {
        return new ApiRequest<FacePKRankList>("face/rank", injected(FacePKRankList.class), callback).param("token", token)
                .param("uid", uid).param("type", pkType).param("page", page).param("limit", limit);
    }

    /** The caller's own selfies, newest first; the first page is kept for onCacheLoaded. */
    public static ApiRequest<FacePKRankList> getMyWorks(String token, long uid, int page, int limit,
                                                        ApiCallback<FacePKRankList> callback) {
        return new ApiRequest<FacePKRankList>("face/my_works", injected(FacePKRankList.class), callback).cached()
                .param("token", token).param("uid", uid).param("page", page).param("limit", limit);
    }

    /** Uploads the picture at path as a selfie; the result's faceInfo carries serialId back. */
    public static ApiRequest<PostInfoData> uploadSelfie(String token, long uid, String path, String serialId,
                                                        ApiCallback<PostInfoData> callback, SearchPostAdapter progress) {
        return new ApiRequest<PostInfoData>("face/upload", (answer, identity) -> {
            PostInfoData data = new PostInfoData();
            data.injectFromJson(answer, identity);
            JSONObject info = answer.getJSONObject("data").getJSONObject("postinfo");
            data.faceInfo = FaceInfo.fromJson(info);
            data.faceInfo.serialId = info.optString("serialid");
            data.facePercent = info.optInt("percent");
            data.ishead = info.optInt("ishead");
            data.enable = info.optInt("enable", -1);
            data.userInfo = data;
            return data;
        }, callback).param("token", token).param("uid", uid).param("serialid", serialId).file("image", path)
                .progress(progress);
    }

    /** Makes the picture at path (selfie pid) the caller's avatar: the result is the new profile. */
    @SuppressWarnings("unchecked")
    public static ApiRequest<UserInfo> setSelfieAsAvatar(String token, long uid, String path, String pid,
                                                         ResponseListener<UserInfo> listener, SearchPostAdapter progress) {
        return new ApiRequest<UserInfo>("face/set_avatar", USER, (ApiCallback<UserInfo>) listener).param("token", token)
                .param("uid", uid).param("pid", pid).file("image", path).progress(progress);
    }

    public static ApiRequest<JSONObject> deleteSelfie(String token, long uid, int postId, ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("face/delete", WHOLE, callback).param("token", token).param("uid", uid)
                .param("pid", postId);
    }

    public static ApiRequest<JSONObject> reportComment(String feedType, long feedId, int postId, long commentId, String content,
                                                       ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("comment/report", WHOLE, callback).param("feed_type", feedType)
                .param("feed_id", feedId).param("pid", postId).param("cid", commentId).param("content", content)
                .param("token", KeyboardUtil.token());
    }

    // ---- login screens ----

    // ---- user center ----

    /** Sets the nickname and gender of uid ("user/update"). */
    public static ApiRequest<JSONObject> updateProfile(String token, long uid, String nickname, String gender,
                                                       ApiCallback<JSONObject> callback) {
        return new ApiRequest<JSONObject>("user/update", WHOLE, callback).param("token", token).param("uid", uid)
                .param("nickname", nickname).param("gender", gender);
    }
}
