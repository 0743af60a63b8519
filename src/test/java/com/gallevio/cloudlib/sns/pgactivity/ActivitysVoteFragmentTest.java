/*
 * Tests the contest vote page end to end. Each test seeds contest 9 on the server, signs up
 * entrants, enters them and signs in a different user as the voter. It then opens the vote page
 * through the contest page's vote button and waits until a work is in front. Tests then act on
 * that front card by tapping the second round button, sending a horizontal swipe, or handing a
 * video work a surface. They poll until the server's count for the entrant or the player's state
 * changes. The `votes` helper reads the count over HTTP, and `likeButton` finds the button by its
 * position among the root's children.
 */
package com.gallevio.cloudlib.sns.pgactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.activity.contest.ContestFragmentTest;
import com.gallevio.cloudlib.sns.videolist.widget.VideoController;
import com.gallevio.snsserver.ActivityHandlers;
import com.gallevio.snsserver.SnsServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.URL;

/** The vote page, opened from a contest's vote button: the works of a contest come one by one; Like votes for the one in front, a video work plays. */
@RunWith(RobolectricTestRunner.class)
public class ActivitysVoteFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();
    /**
     * Order 1 makes this rule run inside `pages`, whose order is the default, so the server and
     * sign-in state wrap each test more tightly than the activity rule.
     */
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();

    /** The votes the author's first work in the contest has. */
    private int votes(long activityId, ProfileInfo author) throws Exception {
        // The request is made with the author's token and the contest id. The `percent` of the
        // first entry in data.list is returned; the tests expect it to read 1 after a single vote.
        try (InputStream in = new URL(sns.server().getBaseUrl() + "activity/popular?activity_id=" + activityId
                + "&token=" + author.token).openStream()) {
            // The whole body is read and decoded as UTF-8 before parsing; a missing data, list or
            // entry makes org.json throw, which reaches the caller.
            return new JSONObject(new String(SnsServer.readAll(in), "UTF-8")).getJSONObject("data")
                    .getJSONArray("list").getJSONObject(0).getInt("percent");
        }
    }

    @Test
    public void likeVotesForTheWorkInFront() throws Exception {
        // Contest id 9 is the id every later call here uses (`enter`, `votes`), so these must stay
        // in step.
        ActivityHandlers.addActivity(sns.server(), 9, 6, "Contest", sns.server().getBaseUrl() + "c.html", "b", 7200);
        ProfileInfo ann = SnsAccounts.signUp("ann@example.org");
        ProfileInfo bob = SnsAccounts.signUp("bob@example.org");
        ContestFragmentTest.enter(sns.server(), bob, 9);
        // The voter signs in after the entrant has entered, so the signed-in user is not the one
        // whose work is shown.
        SnsAccounts.signIn(ann);

        ActivitysVoteFragment vote = openVotePage(pages.start());
        assertEquals("@" + bob.selfInfo.nickname, vote.userNameView.getText().toString());

        likeButton(vote).performClick();
        // The lambda turns any request failure into an AssertionError, so a broken request fails
        // the test instead of reading as "not yet".
        Waits.until(() -> {
            try {
                return votes(9, bob) == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aLevelSwipeRightVotesForTheWorkInFront() throws Exception {
        ActivityHandlers.addActivity(sns.server(), 9, 6, "Contest", sns.server().getBaseUrl() + "c.html", "b", 7200);
        ProfileInfo ann = SnsAccounts.signUp("ann@example.org");
        ProfileInfo bob = SnsAccounts.signUp("bob@example.org");
        ProfileInfo cy = SnsAccounts.signUp("cy@example.org");
        // `cy` enters before `bob`, yet `bob`'s work is asserted to be in front, so after one vote
        // the page should move on to `cy`'s work.
        ContestFragmentTest.enter(sns.server(), cy, 9);
        ContestFragmentTest.enter(sns.server(), bob, 9);
        SnsAccounts.signIn(ann);

        ActivitysVoteFragment vote = openVotePage(pages.start());
        assertEquals("@" + bob.selfInfo.nickname, vote.userNameView.getText().toString());

        // A swipe 200 px to the right, with no vertical movement at all.
        long t = SystemClock.uptimeMillis();
        // Each step is {action, x}. x goes 100, 300, 300 while y stays 200, giving a 200 px move
        // to the right that ends where the last move was.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            // All three events share the same down and event time, and meta state 0.
            MotionEvent event = MotionEvent.obtain(t, t, step[0], step[1], 200, 0);
            vote.cardContainer.dispatchTouchEvent(event);
            // Each event is returned to the pool once the container has handled it.
            event.recycle();
        }
        Waits.until(() -> {
            try {
                return votes(9, bob) == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The vote also advanced the page: the other entrant's work is now in front.
        assertEquals("@" + cy.selfInfo.nickname, vote.userNameView.getText().toString());
    }

    @Test
    public void aVideoWorkPlaysOnTheFrontCard() throws Exception {
        // Every data source is reported as a 5000 ms clip with no preparation delay, so the player
        // can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityHandlers.addActivity(sns.server(), 9, 6, "Contest", sns.server().getBaseUrl() + "c.html", "b", 7200);
        ProfileInfo ann = SnsAccounts.signUp("ann@example.org");
        // This entry is the one checked below to be a video work in front.
        ContestFragmentTest.enter(sns.server(), SnsAccounts.signUp("bob@example.org"), 9, true);
        SnsAccounts.signIn(ann);

        ActivitysVoteFragment vote = openVotePage(pages.start());
        assertTrue(vote.currentItem.isVideo);
        VideoController player = ((VoteCardHolder) vote.frontCard.getTag()).videoPlayer;
        // Nothing is drawn in the test run, so the texture view's surface callback is invoked by
        // hand with a 100x100 surface; playing is then polled for.
        player.getVideoView().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        Waits.until(player::isPlaying);
    }

    /** The contest's vote page, once its first work is in front. */
    private static ActivitysVoteFragment openVotePage(MainActivity activity) throws Exception {
        // The contest page is opened by title, and its vote button starts the transaction to the
        // vote page.
        ContestFragmentTest.openContest(activity, "Contest").getView().findViewById(R.id.contest_vote).performClick();
        // Running the main looper commits the pending fragment transaction, so the lookup below
        // finds the new fragment.
        ShadowLooper.shadowMainLooper().idle();
        ActivitysVoteFragment vote = (ActivitysVoteFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // `currentItem` stays null until the first work has loaded; callers rely on it being set.
        Waits.until(() -> vote.currentItem != null);
        return vote;
    }

    /** The second of the page's two round buttons (Out, Like). */
    private static View likeButton(ActivitysVoteFragment vote) {
        ViewGroup root = (ViewGroup) vote.getView();
        View like = null;
        int buttons = 0;
        // Only direct ImageView children count. The second one found is kept; with fewer than two
        // the result is null, and further ImageViews after the second are ignored.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageView && ++buttons == 2) {
                like = root.getChildAt(i);
            }
        }
        return like;
    }
}
