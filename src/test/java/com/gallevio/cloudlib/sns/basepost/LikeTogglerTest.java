package com.gallevio.cloudlib.sns.basepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.PostInfoSyncState;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsAccounts.Result;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.widget.LikeButton;
import com.gallevio.cloudlib.widget.PGLikeButton;
import com.gallevio.snsserver.SnsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A like from a card's button goes to the server, shows on the button and is kept in SyncManager. */
@RunWith(RobolectricTestRunner.class)
public class LikeTogglerTest {
    @Rule
    public final SnsStandIn sns = new SnsStandIn().signedOut();
    private final Context context = AppContext.getContext();

    /** Idles until the request a like tap started has its answer (the toggler takes one at a time, across screens). */
    public static void awaitLikeRequest() throws InterruptedException {
        Waits.until(() -> !LikeToggler.inProgress);
    }

    private static <T> T run(Result<T> r, com.gallevio.cloudlib.sns.ApiRequest<T> request)
            throws InterruptedException {
        request.submit();
        Waits.until(() -> r.done);
        return r.value;
    }

    private int createPost(ProfileInfo author) throws Exception {
        String boundary = "b0undary";
        HttpURLConnection conn = (HttpURLConnection) new URL(sns.server().getBaseUrl() + "post/create").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + author.token
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return new org.json.JSONObject(new String(SnsServer.readAll(conn.getInputStream()), StandardCharsets.UTF_8))
                .getJSONObject("data").getInt("pid");
    }

    @Test
    public void likeAndUnlikeByTheButton() throws Exception {
        ProfileInfo ann = SnsAccounts.signUp("ann@example.org");
        ProfileInfo bob = SnsAccounts.signUp("bob@example.org");
        int pid = createPost(ann);
        ProfileManager.getInstance(context).saveProfileInfo(bob);
        Result<PostItem> p = new Result<PostItem>();
        PostItem post = run(p, PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, p));
        assertEquals(LikeState.LIKE_NO, post.likeState);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PGLikeButton range = new PGLikeButton(activity);
        TextView count = new TextView(activity);
        range.bindViews(new LikeButton(activity), count);

        LikeToggler.toggleLike(activity, bob, bob.selfInfo, post, range, false);
        assertTrue(range.isLiked());
        assertEquals("1 like", count.getText().toString());
        awaitLikeRequest();
        Result<PostItem> seen = new Result<PostItem>();
        assertEquals(1, run(seen, PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, seen)).event.likeCount);
        PostInfoSyncState state = FollowHelper.getPostState(SyncManager.getInstance().getUserState(post.userId), pid);
        assertEquals(LikeState.LIKE_YES, PostInfoSyncState.likeStateOrDefault(state, LikeState.LIKE_NO));

        LikeToggler.toggleLike(activity, bob, bob.selfInfo, post, range, false);
        assertFalse(range.isLiked());
        assertEquals("0 likes", count.getText().toString());
        awaitLikeRequest();
        Result<PostItem> after = new Result<PostItem>();
        assertEquals(0, run(after, PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, after)).event.likeCount);
    }
}
