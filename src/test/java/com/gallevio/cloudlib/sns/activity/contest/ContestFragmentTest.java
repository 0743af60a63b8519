/*
 * Opens a contest the way a user does, by tapping its banner on MainActivity's activities page,
 * and checks its works list and its my work tab against the local SNS server. SnsStandIn signs out
 * before each test, and a test that needs a user calls SnsAccounts.signIn after creating its
 * accounts. enter uploads a post over raw HTTP and joins it to the contest on the server, and
 * openContest taps through to the contest page. The banner, moreButton and popupRows helpers find
 * views on screen by their tag or by the shape of the view tree.
 */
package com.gallevio.cloudlib.sns.activity.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.activity.ActivitiesFragment;
import com.gallevio.cloudlib.sns.activity.HomeActivityItem;
import com.gallevio.cloudlib.sns.data.MediaInfo;
import com.gallevio.snsserver.ActivityHandlers;
import com.gallevio.snsserver.SnsServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A contest, opened from its banner on the activities page: its works in two columns, the user's own under my work. */
@RunWith(RobolectricTestRunner.class)
public class ContestFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();

    /** A post of author's, entered in the contest activityId. */
    public static long enter(SnsServer server, ProfileInfo author, long activityId) throws Exception {
        return enter(server, author, activityId, false);
    }

    /** A post of author's (with a video, a video post), entered in the contest activityId. */
    public static long enter(SnsServer server, ProfileInfo author, long activityId, boolean video) throws Exception {
        // Multipart upload to post/create whose image part holds the text JPEG. When video is set,
        // a video part holding MP4 follows it before the closing boundary.
        String b = "b0undary";
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "post/create").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + author.token
                    + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\nJPEG" + (video ? "\r\n--" + b + "\r\nContent-Disposition: form-data; "
                    + "name=\"video\"; filename=\"v.mp4\"\r\nContent-Type: video/mp4\r\n\r\nMP4" : "")
                    + "\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The reply's data.pid is the new post. ActivityHandlers.join then enters it in the
        // contest on the server, so the contest lists it without any client request.
        long pid = new JSONObject(new String(SnsServer.readAll(conn.getInputStream()), StandardCharsets.UTF_8))
                .getJSONObject("data").getLong("pid");
        ActivityHandlers.join(server, activityId, pid);
        return pid;
    }

    /** The contest page, opened by a tap on the contest's banner on the activities page. */
    public static ContestFragment openContest(MainActivity activity, String name) throws InterruptedException {
        // Shows the activities page, waits for the banner's row to be bound, taps it, and idles
        // the main looper so the fragment transaction has run. The cast throws if anything other
        // than a ContestFragment then sits in android.R.id.content.
        ActivitiesFragment page = MainPages.show(activity, ActivitiesFragment.class);
        Waits.until(() -> banner(page, name) != null);
        banner(page, name).performClick();
        ShadowLooper.shadowMainLooper().idle();
        return (ContestFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Searches attached rows only, matching each by the name of the HomeActivityItem in its tag;
     * null if no row matches yet.
     */
    private static View banner(ActivitiesFragment page, String name) {
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            View row = page.recyclerView.getChildAt(i);
            if (row.getTag() instanceof HomeActivityItem && name.equals(((HomeActivityItem) row.getTag()).name)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void contestListsItsWorksAndOpensOne() throws Exception {
        ActivityHandlers.addActivity(sns.server(), 9, 6, "Contest", sns.server().getBaseUrl() + "c.html", "b", 7200);
        ProfileInfo bob = SnsAccounts.signUp("bob@example.org");
        enter(sns.server(), bob, 9);
        long second = enter(sns.server(), bob, 9);

        ContestFragment contest = openContest(pages.start(), "Contest");
        // The adapter is expected to hold three items, while the loop below expects only two bound
        // cells to carry a PostItem tag. Waiting for at least three children makes sure the rows
        // are bound before they are counted.
        Waits.until(() -> contest.contestAdapter.getItemCount() == 3
                && contest.recyclerView.getChildCount() >= 3);
        View newest = null;
        int works = 0;
        for (int i = 0; i < contest.recyclerView.getChildCount(); i++) {
            View cell = contest.recyclerView.getChildAt(i);
            if (cell.getTag() instanceof PostItem) {
                works++;
                // The later upload is found by its post id. If no cell matches, newest stays null
                // and the click below throws.
                if (((PostItem) cell.getTag()).info.postId == second) {
                    newest = cell;
                }
            }
        }
        assertEquals(2, works);

        // Tapping a work opens ContestPostListFragment over the contest.
        newest.performClick();
        ShadowLooper.shadowMainLooper().idle();
        Fragment top = contest.getActivity().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(top instanceof ContestPostListFragment);
    }

    @Test
    public void ownWorkIsDeletedFromTheMyWorkTab() throws Exception {
        ActivityHandlers.addActivity(sns.server(), 9, 6, "Contest", sns.server().getBaseUrl() + "c.html", "b", 7200);
        ProfileInfo ann = SnsAccounts.signUp("ann@example.org");
        // The account that signs in has one work, and another account adds one more. signIn comes
        // after both sign-ups, so the profile saved last is this account's.
        long work = enter(sns.server(), ann, 9);
        enter(sns.server(), SnsAccounts.signUp("bob@example.org"), 9);
        SnsAccounts.signIn(ann);

        ContestFragment contest = openContest(pages.start(), "Contest");
        // The tab lives inside the list, so it is looked up among the RecyclerView's descendants
        // and clicked once it is bound.
        Waits.until(() -> contest.recyclerView.findViewById(R.id.contest_tab2) != null);
        contest.recyclerView.findViewById(R.id.contest_tab2).performClick();
        // On the my work tab, the adapter is expected to hold two items, and the visible more
        // button to carry the own work's MediaInfo.
        Waits.until(() -> moreButton(contest) != null);
        assertEquals(2, contest.contestAdapter.getItemCount());
        assertEquals(work, ((MediaInfo) moreButton(contest).getTag()).pid);

        moreButton(contest).performClick();
        ShadowLooper.shadowMainLooper().idle();
        // The more button shows a popup menu. Its first row brings up an AlertDialog, and the
        // latest dialog's positive button confirms the deletion.
        ListView rows = popupRows();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the work is gone, the adapter drops to one item and the tab's empty layout shows.
        Waits.until(() -> contest.contestAdapter.getItemCount() == 1);
        assertEquals(View.VISIBLE, contest.recyclerView.findViewById(R.id.contest_mywork_empty_layout).getVisibility());
        // Reads the server's popular list for contest 9 directly over HTTP with the token; it is
        // expected to be empty after the deletion.
        try (InputStream in = new URL(sns.server().getBaseUrl() + "activity/popular?activity_id=9&token=" + ann.token).openStream()) {
            assertEquals(0, new JSONObject(new String(SnsServer.readAll(in), "UTF-8")).getJSONObject("data")
                    .getJSONArray("list").length());
        }
    }

    /** The rows of the popup menu on screen. */
    private static ListView popupRows() {
        // Walks each window's root view down through ViewGroups that have exactly one child until
        // it reaches a ListView. The first window that ends in one wins; a ViewGroup with several
        // children stops the walk for that window.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            while (view instanceof ViewGroup && !(view instanceof ListView) && ((ViewGroup) view).getChildCount() == 1) {
                view = ((ViewGroup) view).getChildAt(0);
            }
            if (view instanceof ListView) {
                return (ListView) view;
            }
        }
        throw new AssertionError("no popup menu");
    }

    /**
     * Returns the first attached row's more button that is visible and tagged with a MediaInfo.
     * Hidden or untagged buttons are passed over, and null means none is bound yet.
     */
    private static View moreButton(ContestFragment contest) {
        for (int i = 0; i < contest.recyclerView.getChildCount(); i++) {
            View more = contest.recyclerView.getChildAt(i).findViewById(R.id.contest_mywork_more);
            if (more != null && more.getVisibility() == View.VISIBLE && more.getTag() instanceof MediaInfo) {
                return more;
            }
        }
        return null;
    }
}
