/*
 * Checks MainActivity's feed page against a local SnsServer: the suggested-friends card, paging by
 * 10, pull to refresh, and a card's like and follow buttons. Accounts and follows are made through
 * PostApi, with a Result holder polled by waitFor. Posts are made with raw multipart POSTs to
 * post/create, so each call hands back the new post's pid. Each test starts the activity through
 * the MainPages rule and saves the signed-up profile through signIn, then polls the fragment and
 * its RecyclerView holders. SyncManager keeps follow and like states across tests, so the tests
 * set those states explicitly before they act.
 */
package com.gallevio.cloudlib.sns.feed;

import com.cmcm.magicam.MainPages;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.sns.SnsAccounts.Result;
import com.gallevio.cloudlib.sns.data.list.UserInfoList;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.PostInfoSyncState;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.basepost.CardComponent;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.main.MainViewPager;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.SocialHandlers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The feed page of MainActivity on the stand-in server: pages of 10, refresh, load more. */
@RunWith(RobolectricTestRunner.class)
public class FeedListFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();

    private SnsServer server;
    /**
     * Set only by signIn. It stays null for a test that never signs in, which is why tearDown
     * checks it.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Both profiles are cleared, along with the server property, so that the next test starts
        // signed out against its own server.
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(null);
        if (context != null) {
            ProfileManager.getInstance(context).saveProfileInfo(null);
        }
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /** The test runner's application, and the one AppContext kept from the first test. */
    private void signIn(MainActivity activity, ProfileInfo profile) {
        // The activity's application context is kept for tearDown. The profile is then saved
        // through both that context and AppContext's, so whichever one the feed reads finds the
        // user.
        context = activity.getApplicationContext();
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(profile);
        ProfileManager.getInstance(context).saveProfileInfo(profile);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Waits.until(condition, java.time.Duration.ofMillis(20));
    }

    /**
     * Every account gets the password "pw". The method blocks until the request's Result is marked
     * done and returns its value.
     */
    private ProfileInfo signUp(String email) throws InterruptedException {
        Result<ProfileInfo> r = new Result<ProfileInfo>();
        PostApi.signUp(email, "pw", r).submit();
        waitFor(() -> r.done);
        return r.value;
    }

    /**
     * Builds the multipart body by hand with three parts: the author's token, the post text, and
     * an image part named a.jpg that holds a few fixed bytes. The server's JSON answer carries the
     * new id at data.pid.
     */
    private int createPost(ProfileInfo author, String text) throws Exception {
        String boundary = "b0undary";
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "post/create").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            // Each part is "--boundary", its headers, an empty line and then its value. Parts are
            // separated by CRLF.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + author.token
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n" + text
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
            // The closing delimiter is the boundary followed by "--", which ends the body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request. If the server answers with an error status,
        // HttpURLConnection's getInputStream throws and the test fails here.
        JSONObject answer = new JSONObject(new String(SnsServer.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
        return answer.getJSONObject("data").getInt("pid");
    }

    /**
     * Counts consecutive posts from index 0 until getPost returns null. For example, with 10 posts
     * loaded, getPost(10) is null and the result is 10.
     */
    private static int count(FeedListFragment page) {
        int n = 0;
        while (page.getPost(n) != null) {
            n++;
        }
        return n;
    }

    private static FeedListFragment feedPage(MainActivity activity) {
        return MainPages.show(activity, FeedListFragment.class);
    }

    @Test
    public void showsTheSuggestedFriendsUntilTheCardIsClosed() throws Exception {
        // The preference has to be true for the card to show. The test sets it back to true at the
        // end because AppPreferences outlives the test.
        AppPreferences.getInstance().putBoolean("fb_friends_suggest", true);
        ProfileInfo ann = signUp("ann@example.org");
        signUp("bob@example.org");
        MainActivity activity = pages.start();
        signIn(activity, ann);
        FeedListFragment page = feedPage(activity);
        // The server is new for each test, so bob is the only other account and the suggestion
        // list holds exactly one entry.
        View card = page.friendsHolder.itemView.findViewById(R.id.facebook_suggest);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(1, ((HListView) card.findViewById(R.id.activity_list)).getCount());

        // Closing the card hides it at once and stores false under "fb_friends_suggest".
        card.findViewById(R.id.friend_close_btn).performClick();
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(AppPreferences.getInstance().getBoolean("fb_friends_suggest", true));
        AppPreferences.getInstance().putBoolean("fb_friends_suggest", true);
    }

    @Test
    public void pagesRefreshesAndDropsFollowedRecommendedUsers() throws Exception {
        ProfileInfo ann = signUp("ann@example.org");
        ProfileInfo bob = signUp("bob@example.org");
        ProfileInfo carl = signUp("carl@example.org");
        ProfileInfo dave = signUp("dave@example.org");
        Result<JSONObject> follow = new Result<JSONObject>();
        PostApi.follow(ann.token, ann.selfInfo.uid, bob.selfInfo.uid, follow).submit();
        waitFor(() -> follow.done);
        int carlPost = createPost(carl, "carl");
        int davePost = createPost(dave, "dave");
        for (int i = 0; i < 12; i++) {
            createPost(bob, "bob " + i);
        }
        createPost(ann, "ann");
        MainActivity activity = pages.start();
        signIn(activity, ann);
        FeedListFragment page = feedPage(activity);

        // The first page: the 10 newest posts.
        waitFor(() -> count(page) == 10);
        // The newest 10 are ann followed by bob 11 down to bob 3, so index 9 is "bob 3". Bob's
        // post at index 1 is from a followed user and is not marked recommended.
        assertEquals("ann", page.getPost(0).event.content);
        assertEquals("bob 3", page.getPost(9).event.content);
        assertFalse(page.getPost(1).recommended);

        // Carl is followed on this device since: his recommended post is left out of the next page;
        // Dave's stays.
        SyncManager.getInstance().setFollowState(carl.selfInfo, ann, FollowState.FOLLOW_YES);
        SyncManager.getInstance().setFollowState(dave.selfInfo, ann, FollowState.FOLLOW_NO);
        // onLoadMore must return true here. The next page is bob 2, bob 1 and bob 0, then Dave's
        // recommended post, with Carl's dropped, which makes 14. Had Carl's been kept, the count
        // would be 15.
        assertTrue(page.onLoadMore());
        waitFor(() -> count(page) == 14);
        PostItem last = page.getPost(13);
        assertEquals(davePost, last.event.id);
        assertTrue(last.recommended);
        for (int i = 0; i < 14; i++) {
            assertTrue(page.getPost(i).event.id != carlPost);
        }

        // Pull to refresh: the first page again, with the new post on top.
        createPost(bob, "newest");
        // Refresh replaces the list with a new first page: the count goes back to 10 and "newest"
        // is at index 0.
        page.onRefresh();
        waitFor(() -> count(page) == 10 && "newest".equals(page.getPost(0).event.content));
    }

    @Test
    public void aCardsLikeButtonLikesThePost() throws Exception {
        ProfileInfo ann = signUp("ann@example.org");
        ProfileInfo bob = signUp("bob@example.org");
        Result<JSONObject> follow = new Result<JSONObject>();
        PostApi.follow(ann.token, ann.selfInfo.uid, bob.selfInfo.uid, follow).submit();
        waitFor(() -> follow.done);
        int pid = createPost(bob, "bob");
        // Other tests leave follow states behind for the same uids: bob's post is a recommended one here.
        SyncManager.getInstance().setFollowState(bob.selfInfo, ann, FollowState.FOLLOW_NO);
        MainActivity activity = pages.start();
        signIn(activity, ann);
        FeedListFragment page = feedPage(activity);
        RecyclerView list = (RecyclerView) page.getView().findViewById(com.gallevio.cloudlib.R.id.post_list_recycler);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The card at adapter position 1 shows getPost(0), which is why the like state is reset on
        // that post.
        CardComponent card = (CardComponent) list.findViewHolderForAdapterPosition(1);

        // Not liked on this device before (the sync state outlives a test).
        SyncManager.getInstance().setLikeState(page.getPost(0), LikeState.LIKE_NO);
        card.likeClickRange.performClick();
        // The label is checked right after the click with no wait, so the count is updated on the
        // device before the server replies.
        assertEquals("1 like", card.likeTextView.getText().toString());
        PostInfoSyncState state = FollowHelper.getPostState(SyncManager.getInstance().getUserState(bob.selfInfo.uid), pid);
        // When there is no sync state, likeStateOrDefault falls back to LIKE_NO, so passing this
        // check needs a stored LIKE_YES.
        assertEquals(LikeState.LIKE_YES, PostInfoSyncState.likeStateOrDefault(state, LikeState.LIKE_NO));
        // The server has the like once its request is through.
        long end = System.currentTimeMillis() + 10000;
        int likers = 0;
        while (likers != 1 && System.currentTimeMillis() < end) {
            Result<UserInfoList> r = new Result<UserInfoList>();
            PostApi.loadLikeUsers(pid, r).submit();
            waitFor(() -> r.done);
            likers = r.value.size();
        }
        assertEquals(1, likers);
        // Waits for the like request to finish, using LikeTogglerTest's helper.
        com.gallevio.cloudlib.sns.basepost.LikeTogglerTest.awaitLikeRequest();
    }

    @Test
    public void aRecommendedCardsFollowButtonFollowsItsUser() throws Exception {
        ProfileInfo ann = signUp("ann@example.org");
        ProfileInfo bob = signUp("bob@example.org");
        createPost(bob, "bob");
        // Not followed on this device before (the sync state outlives a test).
        SyncManager.getInstance().setFollowState(bob.selfInfo, ann, FollowState.FOLLOW_NO);
        MainActivity activity = pages.start();
        signIn(activity, ann);
        RecyclerView list = (RecyclerView) feedPage(activity).getView().findViewById(com.gallevio.cloudlib.R.id.post_list_recycler);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.feed_follow_btn).performClick();
        // Done once the server's following set for Ann contains Bob's uid.
        waitFor(() -> SocialHandlers.following(server.store().user(ann.selfInfo.uid)).contains(bob.selfInfo.uid));
    }
}
