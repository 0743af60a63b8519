/*
 * Exercises the profile pages of MainActivity against the SnsServer held by the SnsStandIn rule,
 * which starts signed out. Each test seeds users, follows and posts straight into server.store()
 * and signs amy in through signInAmy where a viewer is needed. Only then does it start the
 * activity through the MainPages rule, so the pages see that data on their first request. Loads
 * finish off the main thread, so tests poll with Waits.until, or idle the main looper after a
 * click to run posted fragment transactions, before asserting on views or on the server's follow
 * lists.
 */
package com.gallevio.cloudlib.sns.usercenter;

import static com.gallevio.cloudlib.sns.SnsAccounts.signInAmy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.fackpk.FacePKFragment;
import com.gallevio.cloudlib.sns.login.FollowingFragment;
import com.gallevio.cloudlib.sns.notification.NotificationFragment;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;
import com.instagram.InstagramAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The profile screens, opened from a page of MainActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    @Rule
    public final MainPages pages = new MainPages();
    /**
     * Under JUnit's rule ordering, order = 1 puts this rule inside pages, so the server is set up
     * after the page rule and torn down before it.
     */
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();
    private SnsServer server;

    @Before
    public void setUp() throws Exception {
        // Taken once per test; every test below seeds and checks this same server.
        server = sns.server();
        // The app's sync state (SyncManager) outlives a test and is kept per uid: these tests' users
        // get uids that no other test's users have.
        for (int i = 0; i < 50; i++) {
            server.store().createUser("filler" + i + "@example.org", "x", "filler" + i);
        }
    }

    @Test
    public void myProfilePageShowsCountsPostsAndOpensListsAndEditing() throws Exception {
        Store.User amy = signInAmy(server);
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        // Amy and bob follow each other, so amy's follower count is 1, the value waited for in
        // flower_num.
        SocialHandlers.following(amy).add(bob.uid);
        SocialHandlers.following(bob).add(amy.uid);
        server.store().createPost(amy, "one");
        server.store().createPost(amy, "two");

        // Started only after the seeding, so the first load already sees both posts and the
        // follow.
        MainActivity activity = pages.start();
        MyProfileFragment profile = MainPages.show(activity, MyProfileFragment.class);
        View page = profile.getView();
        // The followers count comes straight from the server (the others may hold pending changes).
        Waits.until(() -> "1".equals(((TextView) page.findViewById(R.id.flower_num)).getText().toString())
                && profile.workFragment != null && profile.workFragment.dataList != null
                && profile.workFragment.dataList.size() == 2);
        assertEquals("amy", ((TextView) page.findViewById(R.id.profile_name)).getText().toString());
        // Created last but listed first: the grid is newest first.
        assertEquals("two", profile.workFragment.dataList.get(0).event.content);
        // The header with the name and counts stays in sight: the grid's first post starts below it.
        Waits.until(() -> profile.workFragment.recyclerView.findViewById(R.id.topic_grid_image) != null);
        View header = page.findViewById(R.id.profile_header_l);
        // getLocationOnScreen fills x then y; only the y values at index 1 are compared.
        int[] headerAt = new int[2];
        int[] postAt = new int[2];
        header.getLocationOnScreen(headerAt);
        profile.workFragment.recyclerView.findViewById(R.id.topic_grid_image).getLocationOnScreen(postAt);
        // The post's top must be at or below the header's bottom edge.
        assertTrue(postAt[1] >= headerAt[1] + header.getHeight());

        // Following opens the list of the users amy follows.
        page.findViewById(R.id.following_layout).performClick();
        // Runs the fragment transaction the click posted; without it the tag lookup below finds
        // nothing.
        ShadowLooper.shadowMainLooper().idle();
        // Looked up by the tag that equals the class's simple name.
        FollowingFragment following = (FollowingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FollowingFragment.class.getSimpleName());
        assertNotNull(following);
        following.close();
        ShadowLooper.shadowMainLooper().idle();

        // The avatar opens the nickname and avatar editor.
        page.findViewById(R.id.my_photo_press).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertNotNull(activity.getSupportFragmentManager()
                .findFragmentByTag(EditProfileDialogFragment.class.getSimpleName()));
    }

    @Test
    public void meShowsTheUserSignedInWhileTheAppRuns() throws Exception {
        // Gives the Instagram login an account id and user name to hand back.
        InstagramAuth.setStandInAccount("ig-88", "ann.snaps");
        try {
            MainActivity activity = pages.start();
            // Signed in from Face PK, the page beside Me: Me was made signed out.
            MainPages.show(activity, FacePKFragment.class).getView().findViewById(R.id.explore_login_btn_ig).performClick();
            // The login completes asynchronously; Me is shown only once the app holds a signed-in
            // user.
            Waits.until(() -> KeyboardUtil.isLoggedIn(activity));
            MyProfileFragment me = MainPages.show(activity, MyProfileFragment.class);
            // The name shown must be the Instagram user name given to setStandInAccount.
            Waits.until(() -> "ann.snaps".equals(((TextView) me.getView().findViewById(R.id.profile_name)).getText().toString()));
        } finally {
            // Runs even when a wait or click throws, so the account never leaks into another test.
            InstagramAuth.setStandInAccount(null, null);
        }
    }

    @Test
    public void otherUserByNameShowsPostsGridAndFollows() throws Exception {
        Store.User amy = signInAmy(server);
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        server.store().createPost(bob, "first");
        server.store().createPost(bob, "second");

        MainActivity activity = pages.start();
        NotificationFragment page = MainPages.show(activity, NotificationFragment.class);
        // Created from the name alone, so the fragment must look up bob's uid before fetching his
        // posts; the wait below checks both steps.
        OtherProfileFragment profile = OtherProfileFragment.newInstance("bob");
        // Turns on the summary header whose name and follow button are checked below.
        profile.setHeaderEnabled(true);
        page.showFragment(profile, true);
        // Runs the transaction posted by showFragment so the profile is attached before the wait.
        ShadowLooper.shadowMainLooper().idle();

        // The name is looked up, then bob's posts fill the grid under his summary.
        Waits.until(() -> profile.dataList != null && profile.dataList.size() == 2 && profile.userInfo != null
                && profile.userInfo.uid == bob.uid);
        // Bob's later post comes first, as on the own-profile grid.
        assertEquals("second", profile.dataList.get(0).event.content);
        assertEquals("bob", ((TextView) profile.headerView.findViewById(R.id.name)).getText().toString());

        profile.headerView.followButton.performClick();
        // Checks the follow on the server side, in amy's following list, not just the button's
        // state.
        Waits.until(() -> SocialHandlers.following(amy).contains(bob.uid));
    }

    @Test
    public void aSuspendedAccountsProfileSaysSoAndCloses() throws Exception {
        signInAmy(server);
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        // Marks only bob's profile with forbidden = 1 in the server's response; the match uses
        // Long.equals, so it holds only when the profile map stores the uid as a Long.
        server.addProfileDecorator((viewer, profile) -> {
            if (Long.valueOf(bob.uid).equals(profile.get("uid"))) {
                profile.put("forbidden", 1);
            }
        });

        MainActivity activity = pages.start();
        NotificationFragment page = MainPages.show(activity, NotificationFragment.class);
        OtherProfileFragment profile = OtherProfileFragment.newInstance(bob.uid, "bob", "");
        page.showFragment(profile, true);
        ShadowLooper.shadowMainLooper().idle();

        // The dialog appears after the profile request returns, so the wait polls for the newest
        // dialog to be a showing AlertDialog.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This account has been suspended.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Once the looper is idled, the positive button must leave the profile fragment removed,
        // as the last assertion checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertFalse(profile.isAdded());
    }
}
