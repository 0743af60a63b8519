/*
 * Checks LikeToggler.toggleLike against the server that SnsStandIn starts signed out, and uses
 * MainPages for the test that goes through the app's screens. The first test creates a post with a
 * raw multipart request and fetches it through PostApi as a second account. It then toggles a
 * PGLikeButton bound to a LikeButton and a count TextView, and checks the button, the count text,
 * the server's like count and the state kept in SyncManager. The second test taps the heart of an
 * explore post as a guest, and the third toggles with a null profile. Both expect no request to
 * stay in progress. LikeToggler.inProgress is static, so awaitLikeRequest lets one request finish
 * before the next tap.
 */
package com.gallevio.cloudlib.sns.basepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.FeedEvent;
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
import com.gallevio.cloudlib.sns.search.SearchRecommendPostDetailFragment;
import com.gallevio.cloudlib.sns.search.SearchRecommendPostFragment;
import com.gallevio.cloudlib.widget.LikeButton;
import com.gallevio.cloudlib.widget.PGLikeButton;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A like from a card's button goes to the server, shows on the button and is kept in SyncManager; a guest's heart does nothing. */
@RunWith(RobolectricTestRunner.class)
public class LikeTogglerTest {
    @Rule
    public final MainPages pages = new MainPages();

    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();
    private final Context context = AppContext.getContext();

    /** Idles until the request a like tap started has its answer (the toggler takes one at a time, across screens). */
    public static void awaitLikeRequest() throws InterruptedException {
        Waits.until(() -> !LikeToggler.inProgress);
    }

    /**
     * The same Result must be passed here and to the request that fills it; this polls its done
     * flag and then returns its value.
     */
    private static <T> T run(Result<T> r, com.gallevio.cloudlib.sns.ApiRequest<T> request)
            throws InterruptedException {
        request.submit();
        Waits.until(() -> r.done);
        return r.value;
    }

    /**
     * Posts a multipart form to post/create with the author's token and an image part, then
     * returns the pid from the data object of the JSON answer.
     */
    private int createPost(ProfileInfo author) throws Exception {
        String boundary = "b0undary";
        HttpURLConnection conn = (HttpURLConnection) new URL(sns.server().getBaseUrl() + "post/create").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            // Each part starts with "--" and the boundary, and its headers end with a blank line
            // before the part's body.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + author.token
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // These few bytes are the whole body of the image part.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
            // The closing delimiter repeats the boundary followed by "--", which ends the form.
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
        // The post is fetched with the second account's token and uid, so likeState is that
        // account's view of the post, not the author's.
        PostItem post = run(p, PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, p));
        assertEquals(LikeState.LIKE_NO, post.likeState);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PGLikeButton range = new PGLikeButton(activity);
        TextView count = new TextView(activity);
        range.bindViews(new LikeButton(activity), count);

        // The button and the count text change before the request is answered: the count goes from
        // 0 likes to "1 like" at once.
        LikeToggler.toggleLike(activity, bob, bob.selfInfo, post, range, false);
        assertTrue(range.isLiked());
        assertEquals("1 like", count.getText().toString());
        // The wait must come before reading the server or tapping again, because the toggler takes
        // one request at a time.
        awaitLikeRequest();
        Result<PostItem> seen = new Result<PostItem>();
        assertEquals(1, run(seen, PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, seen)).event.likeCount);
        // The stored state is looked up by the post author's user state and then by the post id.
        PostInfoSyncState state = FollowHelper.getPostState(SyncManager.getInstance().getUserState(post.userId), pid);
        assertEquals(LikeState.LIKE_YES, PostInfoSyncState.likeStateOrDefault(state, LikeState.LIKE_NO));

        // A second toggle on the same post flips it back, and the count text drops to "0 likes".
        LikeToggler.toggleLike(activity, bob, bob.selfInfo, post, range, false);
        assertFalse(range.isLiked());
        assertEquals("0 likes", count.getText().toString());
        awaitLikeRequest();
        Result<PostItem> after = new Result<PostItem>();
        assertEquals(0, run(after, PostApi.getPostDetail(bob.token, bob.selfInfo.uid, pid, after)).event.likeCount);
    }

    @Test
    public void aGuestsHeartOnAnExplorePostLikesNothing() throws Exception {
        Store.User bob = sns.server().store().createUser("b@example.org", "x", "bob");
        // Like states outlive a test, and other tests like their first posts: this one's id is past theirs.
        for (int i = 0; i < 100; i++) {
            // Each deleted post still uses up an id, so the post created next gets an id past
            // them.
            sns.server().store().createPost(bob, "gone").deleted = true;
        }
        Store.Post post = sns.server().store().createPost(bob, "sunset");
        // A like from another uid gives the post a count of one before the guest ever sees it.
        post.likes.add(99L);
        MainActivity activity = pages.start();
        SearchRecommendPostFragment explore = MainPages.show(activity, SearchRecommendPostFragment.class);
        // Posts load asynchronously, so the test waits until the view holder at that position
        // exists before clicking it.
        Waits.until(() -> explore.getRecyclerView().findViewHolderForAdapterPosition(explore.adapter.getHeaderCount() + 1) != null);
        explore.getRecyclerView().findViewHolderForAdapterPosition(explore.adapter.getHeaderCount() + 1).itemView.performClick();
        ShadowLooper.shadowMainLooper().idle();
        SearchRecommendPostDetailFragment detail = (SearchRecommendPostDetailFragment) activity
                .getSupportFragmentManager().findFragmentByTag("SearchRecommendPostDetailFragment");
        RecyclerView cards = (RecyclerView) detail.getView().findViewById(com.cmcm.magicam.R.id.post_list_recycler);
        Waits.until(() -> cards.findViewHolderForAdapterPosition(0) != null);
        PGLikeButton heart = (PGLikeButton) cards.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.cmcm.magicam.R.id.feed_like_click_range);
        TextView count = (TextView) cards.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.cmcm.magicam.R.id.feed_like_text);
        assertEquals("1 like", count.getText().toString());
        // The guest's tap is expected to leave the heart, the count, the in-progress flag and the
        // server's likes all unchanged.
        heart.performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertFalse(heart.isLiked());
        assertEquals("1 like", count.getText().toString());
        assertFalse(LikeToggler.inProgress);
        assertEquals(1, post.likes.size());
    }

    @Test
    public void aSignedOutHeartOnALikedPostLeavesTheNextTapFree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PGLikeButton range = new PGLikeButton(activity);
        range.bindViews(new LikeButton(activity), new TextView(activity));
        PostItem post = new PostItem();
        post.event = new FeedEvent();
        post.event.id = 7001;
        post.event.likeCount = 1;
        post.userId = 7001;
        post.likeState = LikeState.LIKE_YES;

        // No profile and no user are passed, while the post starts liked.
        LikeToggler.toggleLike(activity, null, null, post, range, false);
        // A flag left set here would block the next like tap on any screen.
        assertFalse(LikeToggler.inProgress);
    }
}
