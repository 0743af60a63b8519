/*
 * Tests posts, likes, comments and avatars against an in-process SnsServer, through PostApi and
 * the Retrofit service. setUp signs up two users and keeps their ProfileInfo for tokens and uids;
 * nothing is saved on the device unless a test calls saveProfileInfo. That saved profile changes
 * what comes back: like states are only read while someone is saved, and new comments are written
 * as the saved user. run() wraps each PostApi call: it binds the request to a fresh Result,
 * submits it and waits until it is done. createPost sends a hand-built multipart request, and
 * download fetches the bytes of a served URL to compare with PICTURE.
 */
package com.gallevio.cloudlib.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.CommentList;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.data.response.CommentListResponse;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.SnsAccounts.Result;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.UserInfoList;
import com.gallevio.snsserver.SnsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Posts with images, avatars, likes and comments through PostApi and the Retrofit service. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    /**
     * Eight bytes uploaded as image/jpeg, then compared byte for byte with what the server serves
     * back.
     */
    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    private SnsServer server;
    private Context context;
    private ProfileInfo ann;
    private ProfileInfo bob;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
        // The typed lambda parameter fixes T for run, here ProfileInfo.
        ann = run((Result<ProfileInfo> r) -> PostApi.signUp("ann@example.org", "a", r)).value;
        bob = run((Result<ProfileInfo> r) -> PostApi.signUp("bob@example.org", "b", r)).value;
    }

    @After
    public void tearDown() {
        ProfileManager.getInstance(context).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /** Makes a request reporting to a fresh Result, runs it and waits for its end. */
    private static <T> Result<T> run(Function<Result<T>, ApiRequest<T>> make)
            throws InterruptedException {
        Result<T> result = new Result<T>();
        make.apply(result).submit();
        Waits.until(() -> result.done);
        return result;
    }

    /** What the (not yet built) upload screen sends: a multipart post with one picture. */
    private int createPost(ProfileInfo author, String content) throws Exception {
        // The boundary must not occur inside any part. Each part starts with "--" and the
        // boundary, and the body ends with "--", the boundary and "--".
        String boundary = "b0undary";
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "post/create").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        // Three parts: the author's token, the post text, and the image with a file name and its
        // content type.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + author.token
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n" + content
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(PICTURE);
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
        // Reading the response sends the request. A code of 0 means success, and data.pid is the
        // new post's id.
        JSONObject answer = new JSONObject(new String(SnsServer.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
        assertEquals(0, answer.getInt("code"));
        return answer.getJSONObject("data").getInt("pid");
    }

    private static byte[] download(String url) throws Exception {
        return SnsServer.readAll(new URL(url).openConnection().getInputStream());
    }

    @Test
    public void aPostWithAnImageIsServedBackAndListedForItsAuthor() throws Exception {
        // The "#hello" in the text makes the server mark the post as having tags.
        int pid = createPost(ann, "first #hello");

        PostItem item = run((Result<PostItem> r) ->
                PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, r)).value;
        assertEquals(pid, item.event.id);
        // The server reports the same post object under both event and postInfo.
        assertEquals(item.event, item.postInfo);
        assertEquals("first #hello", item.event.content);
        assertTrue(item.event.hasTags);
        assertEquals(ann.selfInfo.uid, item.user.uid);
        // Compares the arrays' string forms, so a failure prints both byte lists.
        assertEquals(java.util.Arrays.toString(PICTURE), java.util.Arrays.toString(download(item.event.imageUrl)));

        PostList posts = run((Result<PostList> r) ->
                PostApi.getUserPosts(bob.token, bob.selfInfo.uid, ann.selfInfo.uid, 1, 10, r)).value;
        // Page 1 with a page size of 10 holds ann's single post, and the empty cursor marks that
        // no page follows.
        assertEquals(1, posts.size());
        assertEquals("", posts.cursor);
        UserInfo annSeen = run((Result<UserInfo> r) ->
                PostApi.getUserInfo(bob.token, bob.selfInfo.uid, ann.selfInfo.uid, r)).value;
        // The author's post count includes the new post.
        assertEquals(1, annSeen.postCount);
    }

    @Test
    public void likesAreCountedOncePerUserAndOnlyOwnersDeletePosts() throws Exception {
        int pid = createPost(ann, "like me");
        run((Result<JSONObject> r) -> PostApi.like(bob.token, bob.selfInfo.uid, pid, r));
        // Bob likes the post twice, but the count stays at 1 because each user's like counts once.
        JSONObject again = run((Result<JSONObject> r) ->
                PostApi.like(bob.token, bob.selfInfo.uid, pid, r)).value;
        assertEquals(1, again.getJSONObject("data").getInt("likes"));

        UserInfoList likers = run((Result<UserInfoList> r) -> PostApi.loadLikeUsers(pid, r)).value;
        assertEquals(1, likers.size());
        assertEquals("bob", likers.get(0).nickname);
        // No profile is saved on the device yet, so even with bob's token the answer says not
        // liked.
        PostItem seenLoggedOut = run((Result<PostItem> r) ->
                PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, r)).value;
        // The caller's own states are read only while someone is signed in on the device: a guest's post is not liked.
        assertEquals(LikeState.LIKE_NO, seenLoggedOut.likeState);
        // Saving bob's profile makes the same request report his like.
        ProfileManager.getInstance(context).saveProfileInfo(bob);
        PostItem seenByBob = run((Result<PostItem> r) ->
                PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, r)).value;
        assertEquals(LikeState.LIKE_YES, seenByBob.likeState);
        assertEquals(1, seenByBob.event.likeCount);

        // The like is withdrawn. Bob then tries to delete ann's post, which the server refuses;
        // only ann's own delete succeeds.
        run((Result<JSONObject> r) -> PostApi.unlike(bob.token, bob.selfInfo.uid, pid, r));
        Result<JSONObject> notHis = run((Result<JSONObject> r) ->
                PostApi.deletePost(bob.token, bob.selfInfo.uid, pid, r));
        assertEquals(SnsServer.ERR_FORBIDDEN, ((ApiException) notHis.error).getErrorCode());
        run((Result<JSONObject> r) -> PostApi.deletePost(ann.token, ann.selfInfo.uid, pid, r));
        Result<PostItem> gone = run((Result<PostItem> r) ->
                PostApi.getPostDetail(ann.token, ann.selfInfo.uid, pid, r));
        // Once deleted, the post is reported as not found.
        assertEquals(SnsServer.ERR_NOT_FOUND, ((ApiException) gone.error).getErrorCode());
    }

    @Test
    public void commentsAreAddedPagedAndReadThroughTheRetrofitService() throws Exception {
        int pid = createPost(ann, "talk");
        // Comments are posted as the saved profile, bob. That is why the author of the third
        // comment is bob, though the call passes "user" and ann's uid.
        ProfileManager.getInstance(context).saveProfileInfo(bob);
        CommentInfo first = run((Result<CommentInfo> r) ->
                PostApi.postComment("user", ann.selfInfo.uid, pid, "one", r)).value;
        run((Result<CommentInfo> r) -> PostApi.postComment("user", ann.selfInfo.uid, pid, "two", r));
        CommentInfo third = run((Result<CommentInfo> r) ->
                PostApi.postComment("user", ann.selfInfo.uid, pid, "three", r)).value;
        assertEquals("bob", third.user.nickname);

        // With 2 and 0 after pid, the two newest comments come back newest first. Putting the id
        // of the last one returned in place of the 2nd-to-last argument (0) then gives the
        // remaining comment, the first.
        CommentList newest = run((Result<CommentList> r) ->
                PostApi.getComments("user", ann.selfInfo.uid, pid, 2, 0, 0, r)).value;
        assertEquals("three", newest.get(0).content);
        assertEquals(2, newest.size());
        CommentList older = run((Result<CommentList> r) ->
                PostApi.getComments("user", ann.selfInfo.uid, pid, 2, newest.get(1).id, 0, r)).value;
        assertEquals(1, older.size());
        assertEquals(first.id, older.get(0).id);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", String.valueOf(pid));
        params.put("limit", "20");
        // toBlocking().first() holds the test thread until the Retrofit call answers. With a limit
        // of 20 all three comments come back newest first, so index 2 is "one".
        CommentListResponse response = SnsApiFactory.getApi(false).getCommentList(params).toBlocking().first();
        assertEquals(0, response.getCode());
        assertEquals(3, response.getData().size());
        assertEquals("one", response.getData().get(2).transformToCommentInfo().content);

        run((Result<JSONObject> r) -> PostApi.deleteComment("user", ann.selfInfo.uid, pid, first.id, r));
        PostItem post = run((Result<PostItem> r) ->
                PostApi.getPostDetail(ann.token, ann.selfInfo.uid, pid, r)).value;
        // Deleting one of the three comments leaves the post's comment count at 2.
        assertEquals(2, post.event.commentCount);
    }

    @Test
    public void anAvatarUploadChangesTheProfilesAvatar() throws Exception {
        // The avatar is uploaded from a temporary file that holds PICTURE.
        File picture = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(PICTURE);
        }
        UserInfo updated = run((Result<UserInfo> r) ->
                PostApi.uploadAvatar(ann.token, ann.selfInfo.uid, picture.getAbsolutePath(), r)).value;

        assertFalse(updated.avatar.isEmpty());
        // A profile sync (what ProfileSyncReceiver's broadcast runs) brings the new avatar into the
        // saved profile.
        ProfileManager.getInstance(context).saveProfileInfo(ann);
        ProfileManager.getInstance(context).syncProfile();
        Waits.until(() -> updated.avatar.equals(ProfileManager.getInstance(context).getProfile().selfInfo.avatar));
        assertEquals(ann.token, ProfileManager.getInstance(context).getProfile().token);
        assertEquals(java.util.Arrays.toString(PICTURE), java.util.Arrays.toString(download(updated.avatar)));
        // An empty token with uid 0 fails as not logged in, and no value is returned.
        Result<UserInfo> anonymous = run((Result<UserInfo> r) ->
                PostApi.uploadAvatar("", 0, picture.getAbsolutePath(), r));
        assertNull(anonymous.value);
        assertEquals(SnsServer.ERR_NOT_LOGGED_IN, ((ApiException) anonymous.error).getErrorCode());
    }
}
