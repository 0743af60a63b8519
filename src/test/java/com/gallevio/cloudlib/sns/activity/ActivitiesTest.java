/*
 * Drives PostApi's activity calls and the activity screens against the local SNS server that
 * SnsStandIn starts, with banners and contest entries seeded through ActivityHandlers. Requests go
 * through run and into: into puts the result, or the failure's exception, into a one-slot array,
 * and run submits the request and waits until that slot is filled, so a test must clear the slot
 * before reusing it. Accounts come from PostApi.signUp, and works come from a raw multipart upload
 * to post/create whose returned pid is then joined to a contest. Screen tests either host a bare
 * HomeFragment in a plain FragmentActivity or start MainActivity through MainPages.
 */
package com.gallevio.cloudlib.sns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.list.MediaInfoList;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.pgactivity.VoteItemList;
import com.gallevio.snsserver.ActivityHandlers;
import com.gallevio.snsserver.SnsServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Activities: the banner list and its promo pages, a contest's works, and the voting queue. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    @Rule
    public final MainPages pages = new MainPages();
    /**
     * Neither social() nor signedOut() is used: these tests pass each account's token and uid to
     * PostApi themselves.
     */
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn();

    /**
     * Gives PromoteWebViewFragment.open a MainBaseFragment to open from. Its view is only an empty
     * FrameLayout, so anything else in android.R.id.content was added by open.
     */
    public static class HomeFragment extends MainBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /**
     * Submits the request and waits until the callback from into fills out[0]. The cast is
     * unchecked, so when the slot holds a failure's Exception, the ClassCastException appears at
     * the caller's assignment, not here. A success whose result is null leaves the slot empty, so
     * the wait condition never turns true.
     */
    private static <T> T run(ApiRequest<T> request, Object[] out) throws InterruptedException {
        request.submit();
        Waits.until(() -> out[0] != null);
        @SuppressWarnings("unchecked")
        T result = (T) out[0];
        return result;
    }

    /**
     * This is the callback that run waits on. Success stores the result and failure stores the
     * exception in the same slot, so either one ends the wait.
     */
    private static <T> ApiCallback<T> into(final Object[] out) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                out[0] = result;
            }

            @Override
            public void onFailure(int statusCode, Exception error) {
                out[0] = error;
            }
        };
    }

    /**
     * Signs up with password pw and returns the profile; later requests use its token and uid.
     */
    private ProfileInfo signUp(String email) throws InterruptedException {
        Object[] out = new Object[1];
        return run(PostApi.signUp(email, "pw", into(out)), out);
    }

    private long post(ProfileInfo author) throws Exception {
        // The boundary only has to differ from the fixed part contents written below.
        String boundary = "b0undary";
        HttpURLConnection conn = (HttpURLConnection) new URL(sns.server().getBaseUrl() + "post/create").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Writes one body: a token field carrying author.token, then an image file part whose
        // content is four raw bytes, then the closing boundary. Try-with-resources closes the
        // stream, which ends the upload before the reply is read.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + author.token
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The new post's id is taken from data.pid of the JSON reply; if that key is missing,
        // JSONException is thrown.
        return new JSONObject(new String(SnsServer.readAll(conn.getInputStream()), StandardCharsets.UTF_8))
                .getJSONObject("data").getLong("pid");
    }

    @Test
    public void listKeepsLocalOnlyBannersWhenCachedAndPagesByLimit() throws Exception {
        // Adds three banners with ids 1, 2 and 3 and types 1, 7 and 6. Only the contest gets the
        // larger last argument, 90000 instead of 7200, and a button_type of template.
        ActivityHandlers.addActivity(sns.server(), 1, 1, "Spring", "http://127.0.0.1/spring", "b1", 7200);
        ActivityHandlers.addActivity(sns.server(), 2, 7, "Offline", "http://127.0.0.1/offline", "b2", 7200);
        ActivityHandlers.addActivity(sns.server(), 3, 6, "Contest", "http://127.0.0.1/contest", "b3", 90000)
                .put("button_type", "template");

        Object[] out = new Object[1];
        // Even with room for 20, the test expects the list to hold two of the three banners the
        // server counts, headed by the contest. The banner left out returns in the next fetch once
        // a cache folder exists for it.
        HomeActivityItemList list = run(PostApi.fetchActivities(1, 20, into(out)), out);
        assertEquals(2, list.size());
        assertEquals(3, list.getTotalCount());
        assertEquals(3, list.get(0).id);
        assertEquals(6, list.get(0).type);
        assertEquals("1 days left", list.get(0).getRemainingText(AppContext.getContext()));

        // The folder sns/2 under the cache directory is named after banner id 2. The assertion
        // needs mkdirs to succeed, so the folder must not exist beforehand.
        File folder = new File(new File(AppContext.getContext().getCacheDir(), "sns"), "2");
        assertTrue(folder.mkdirs());
        // Clear the slot, or run would return the previous list at once.
        out[0] = null;
        // With forceRefresh and a limit of 2, the test expects the second row to be the banner
        // whose folder now exists, with cachedPath set to that folder.
        list = run(PostApi.fetchActivities(1, 2, into(out)).forceRefresh(), out);
        assertEquals(2, list.size());
        assertTrue(list.get(1).cached);
        assertEquals(folder.getPath(), list.get(1).cachedPath);
        out[0] = null;
        // For page 2 at two per page, the test expects getTotalCount to report 1 rather than the
        // overall 3.
        assertEquals(1, run(PostApi.fetchActivities(2, 2, into(out)), out).getTotalCount());
    }

    @Test
    public void votingSkipsOwnAndJudgedWorksAndVotesRankTheContest() throws Exception {
        ActivityHandlers.addActivity(sns.server(), 9, 6, "Contest", "http://127.0.0.1/c", "b", 7200);
        ProfileInfo ann = signUp("ann@example.org");
        ProfileInfo bob = signUp("bob@example.org");
        // Three works go into contest 9: one by the voter and two by the other account. Each is
        // joined to the contest on the server side, not through a client request.
        long annWork = post(ann);
        long bobFirst = post(bob);
        long bobSecond = post(bob);
        for (long pid : new long[] {annWork, bobFirst, bobSecond}) {
            ActivityHandlers.join(sns.server(), 9, pid);
        }

        Object[] out = new Object[1];
        // The voter's queue leaves out her own work, so only the other account's two works remain;
        // the first one is an image post.
        VoteItemList queue = run(PostApi.getActivityVoteList(ann.token, ann.selfInfo.uid, 9, 1, 7, into(out)), out);
        assertEquals(2, queue.size());
        assertEquals(bob.selfInfo.nickname, queue.get(0).nickname);
        assertFalse(queue.get(0).isVideo);

        out[0] = null;
        // A like on one work and a skip on the other judge both of them, after which the queue
        // comes back empty.
        run(PostApi.likeWork(ann.token, ann.selfInfo.uid, String.valueOf(bobFirst), into(out)), out);
        out[0] = null;
        run(PostApi.skipWork(ann.token, ann.selfInfo.uid, String.valueOf(bobSecond), into(out)), out);
        out[0] = null;
        assertTrue(run(PostApi.getActivityVoteList(ann.token, ann.selfInfo.uid, 9, 1, 7, into(out)), out).isEmpty());

        out[0] = null;
        // Read as the other account: the one liked work heads the contest's popular list.
        MediaInfoList popular = run(PostApi.loadActivityPopular(bob.token, bob.selfInfo.uid, 0, 20, 9, into(out)), out);
        assertEquals(bobFirst, popular.get(0).pid);
        assertEquals(1, popular.get(0).percent);
        out[0] = null;
        // Asking for two of the three entries, the test expects the cursor to be the middle
        // upload's pid as a string.
        PostList recent = run(PostApi.loadActivityPosts(ann.token, ann.selfInfo.uid, 0, 2, 9, into(out)), out);
        assertEquals(2, recent.size());
        assertEquals(String.valueOf(bobFirst), recent.cursor);
    }

    @Test
    public void promoPageOpensOverTheListAndAppLinksDoNot() {
        // Uses a plain activity holding a bare HomeFragment, not MainActivity, so the fragment
        // manager only shows fragments that open adds.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        // A link in the app's own scheme adds no fragment: after the pending transactions run, the
        // home fragment is still the only one.
        PromoteWebViewFragment.open("magicam://nowhere", home, "banner", 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        String url = sns.server().getBaseUrl() + "promo.html";
        // An http page served by the server opens over the list. The main looper is idled so that
        // work posted by the new fragment runs before its WebView is read.
        PromoteWebViewFragment.open(url, home, "banner", 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.shadowMainLooper().idle();
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(top instanceof PromoteWebViewFragment);
        WebView webView = (WebView) top.getView().findViewById(R.id.webview_container);
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    /** The activities page of MainActivity lists the server's banners; a tap opens the banner's page. */
    @Test
    public void activitiesPageListsBannersAndOpensOne() throws Exception {
        // Here the banner urls point at the server, so the url each tap loads can be compared with
        // them.
        ActivityHandlers.addActivity(sns.server(), 1, 1, "Spring", sns.server().getBaseUrl() + "spring.html", "b1", 7200);
        ActivityHandlers.addActivity(sns.server(), 2, 7, "Offline", sns.server().getBaseUrl() + "offline.html", "b2", 7200);
        // Same cache folder for banner 2 as in the first test, but here the mkdirs result is not
        // checked.
        File folder = new File(new File(AppContext.getContext().getCacheDir(), "sns"), "2");
        folder.mkdirs();

        FragmentActivity activity = pages.start();
        ActivitiesFragment page = com.cmcm.magicam.MainPages.show((com.cmcm.magicam.MainActivity) activity, ActivitiesFragment.class);
        // Rows are bound only after the list loads, so wait until both banners have a row on
        // screen.
        Waits.until(() -> banner(page, "Spring") != null && banner(page, "Offline") != null);

        // The cached banner opens PromoteWebViewFragment on its cache folder path rather than on
        // its url.
        banner(page, "Offline").performClick();
        ShadowLooper.shadowMainLooper().idle();
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(top instanceof PromoteWebViewFragment);
        assertEquals(folder.getPath(), Shadows.shadowOf((WebView) top.getView().findViewById(R.id.webview_container)).getLastLoadedUrl());

        // Another banner opens its landing page.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // With the promo page popped off the back stack, tapping the Spring banner opens
        // HomeActivityFragment, whose webview is expected to load the url with #app appended.
        banner(page, "Spring").performClick();
        ShadowLooper.shadowMainLooper().idle();
        top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(top instanceof HomeActivityFragment);
        assertEquals(sns.server().getBaseUrl() + "spring.html#app",
                Shadows.shadowOf((WebView) top.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The row of the banner named name on the activities page, or null. */
    private static View banner(ActivitiesFragment page, String name) {
        // Only rows currently attached to the RecyclerView are searched, so a banner scrolled off
        // screen gives null. Rows are matched by the name of the HomeActivityItem in their tag.
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            View row = page.recyclerView.getChildAt(i);
            if (row.getTag() instanceof HomeActivityItem && name.equals(((HomeActivityItem) row.getTag()).name)) {
                return row;
            }
        }
        return null;
    }
}
