/*
 * Tests the panel search opens on, with its tabs of top users and trending tags. Seeded posts each
 * get one stored picture through `post`, because users are ranked by pictured posts. Each test
 * opens search from the explore page, takes the SearchPreFragment from `search_pre_container`,
 * waits for rows, and taps them. They check what opens and the follow state on the server and on
 * the buttons, including following while signed out and reopening a followed profile.
 * `openProfile` returns a profile only once its follow button is ready, and `shown` reports
 * whether a fragment of a type is present.
 */
package com.gallevio.cloudlib.sns.search;

import static com.gallevio.cloudlib.sns.SnsAccounts.signInAmy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.R;
import com.facebook.login.LoginManager;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;
import com.gallevio.cloudlib.sns.topic.TopicGridFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;
import com.gallevio.cloudlib.widget.FollowButton;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import comroidapp.baselib.util.AbTestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Search opens on the top users and the trending tags; a user opens the profile, a tag its topic page. */
@RunWith(RobolectricTestRunner.class)
public class SearchPreFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();

    /**
     * `putFile` stores a one-byte image/png file, and the reference it returns is added to the new
     * post's images. The user rows' picture sources are later checked to end with that reference.
     */
    private void post(Store.User author, String content) {
        sns.server().store().createPost(author, content).images.add(
                sns.server().store().putFile(new Store.StoredFile("image/png", new byte[] { 1 })));
    }

    @Test
    public void showsTopUsersAndTrendingTagsAndOpensThem() throws Exception {
        signInAmy(sns.server());
        Store.User ann = sns.server().store().createUser("a@example.org", "x", "ann");
        Store.User bob = sns.server().store().createUser("b@example.org", "x", "bob");
        Store.User carl = sns.server().store().createUser("c@example.org", "x", "carl");
        // The seeded posts give `ann` two pictured posts, `bob` three and `carl` one. #sunset
        // appears in three posts and #moon in one.
        post(ann, "#sunset one");
        post(ann, "#sunset two");
        post(bob, "#sunset three");
        post(bob, "#moon");
        post(bob, "four");
        post(carl, "alone");
        // `bob` gets one follower and `ann` none, which is why `bob` is expected first.
        SocialHandlers.following(ann).add(bob.uid);

        MainActivity activity = pages.start();
        SearchFragment search = SearchRecommendPostFragmentTest.openSearch(activity);
        SearchPreFragment pre = (SearchPreFragment) search.getChildFragmentManager().findFragmentById(R.id.search_pre_container);
        assertEquals(View.VISIBLE, search.preContainer.getVisibility());

        // The top users with two or more pictures, the most followed first; carl has one.
        Waits.until(() -> pre.usersFragment.adapter.getItemCount() == 2);
        assertEquals("bob", pre.usersFragment.adapter.postItems.get(0).user.nickname);
        // `bob`'s row shows the picture of the post `postsOf` lists third for him.
        assertTrue(pre.usersFragment.adapter.postItems.get(0).source.endsWith(sns.server().store().postsOf(bob.uid).get(2).images.get(0)));
        assertEquals("ann", pre.usersFragment.adapter.postItems.get(1).user.nickname);
        // A user opens the profile.
        Waits.until(() -> pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        ((SearchPostViewHolder) pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1)).userPhoto.performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(shown(activity, OtherProfileFragment.class));

        // The tags with two or more posts: #sunset, not #moon.
        pre.selectTab(1);
        ShadowLooper.shadowMainLooper().idle();
        Waits.until(() -> pre.hashtagsFragment.adapter != null && pre.hashtagsFragment.adapter.getItemCount() == 1);
        assertEquals("sunset", pre.hashtagsFragment.adapter.tagGroups.get(0).tagName);
        // As with users, the first tag's row sits at adapter position 1.
        Waits.until(() -> pre.hashtagsFragment.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        SearchPostViewHolder row = (SearchPostViewHolder) pre.hashtagsFragment.getRecyclerView().findViewHolderForAdapterPosition(1);
        assertEquals("#sunset", row.tagName.getText().toString());
        row.tagLayout.performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(shown(activity, TopicGridFragment.class));
    }

    @Test
    public void followingATopUserSignedOutFollowsOnceSignedIn() throws Exception {
        Store.User bob = sns.server().store().createUser("b@example.org", "x", "bob");
        post(bob, "one");
        post(bob, "two");
        // `commit` writes the group synchronously, so the value is in place before the activity
        // starts.
        AppContext.getContext().getSharedPreferences(AbTestHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(AbTestHelper.KEY_GROUP, 1).commit();
        // The login account is reset in `finally`, so a failure here still leaves later tests
        // without it.
        LoginManager.setStandInAccount("fb-7");
        try {
            MainActivity activity = pages.start();
            SearchFragment search = SearchRecommendPostFragmentTest.openSearch(activity);
            SearchPreFragment pre = (SearchPreFragment) search.getChildFragmentManager().findFragmentById(R.id.search_pre_container);
            Waits.until(() -> pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1) != null);

            // The follow button asks to sign in first; the sign-in then follows bob.
            ((SearchPostViewHolder) pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1)).followButton.performClick();
            ShadowLooper.shadowMainLooper().idle();
            // The sign-in dialog is looked up by its class's simple name, the tag it is shown
            // under.
            NormalLoginDialogFragment dialog = (NormalLoginDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(NormalLoginDialogFragment.class.getSimpleName());
            dialog.getView().findViewById(R.id.explore_login_btn_fb).performClick();
            // The account the sign-in creates has no uid known in advance, so every stored user is
            // searched for one following `bob`.
            Waits.until(() -> sns.server().store().users.values().stream().anyMatch(u -> SocialHandlers.following(u).contains(bob.uid)));
        } finally {
            LoginManager.setStandInAccount(null);
        }
    }

    /** Taps the top user's row of the search list; the profile it opens, once the profile is loaded. */
    private static OtherProfileFragment openProfile(MainActivity activity, SearchPreFragment pre) throws Exception {
        // Position 1 is the top user's row, as in the tests above.
        Waits.until(() -> pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        ((SearchPostViewHolder) pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1)).userPhoto.performClick();
        ShadowLooper.shadowMainLooper().idle();
        OtherProfileFragment profile = (OtherProfileFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OtherProfileFragment.class.getSimpleName());
        FollowButton follow = (FollowButton) profile.getView().findViewById(R.id.follow_btn);
        // The wait ends only when the follow button has a click listener and has finished loading,
        // so a caller's click acts on a settled button.
        Waits.until(() -> follow.hasOnClickListeners() && !follow.isLoading());
        return profile;
    }

    @Test
    public void aFollowedUserStaysFollowedWhenOpenedAgain() throws Exception {
        Store.User amy = signInAmy(sns.server());
        Store.User bob = sns.server().store().createUser("b@example.org", "x", "bob");
        post(bob, "one");
        post(bob, "two");
        // `carl` exists only so the explore page's suggested users count reaches 2 below.
        sns.server().store().createUser("c@example.org", "x", "carl");
        // The app's follow states outlive a test and are kept per uid: bob's starts unfollowed.
        UserInfo bobInfo = new UserInfo();
        bobInfo.uid = bob.uid;
        // The unfollowed state is set against the current signed-in profile, before the activity
        // starts.
        SyncManager.getInstance().setFollowState(bobInfo, ProfileManager.getInstance(AppContext.getContext()).getProfile(), FollowState.FOLLOW_NO);
        MainActivity activity = pages.start();
        // The explore page below lists bob among the suggested users, as he was before the follow.
        RecommendPostAdapter explore = (RecommendPostAdapter) MainPages.show(activity, SearchRecommendPostFragment.class).adapter.getInnerAdapter();
        // Waiting for both suggestions means the explore page has loaded its users before search
        // is opened.
        Waits.until(() -> explore.getFriendAdapter() != null && explore.getFriendAdapter().getCount() == 2);
        SearchFragment search = SearchRecommendPostFragmentTest.openSearch(activity);
        SearchPreFragment pre = (SearchPreFragment) search.getChildFragmentManager().findFragmentById(R.id.search_pre_container);

        OtherProfileFragment profile = openProfile(activity, pre);
        profile.getView().findViewById(R.id.follow_btn).performClick();
        // Both the server's follow list and the button's loading flag are waited on, so closing
        // does not cut off the request.
        Waits.until(() -> SocialHandlers.following(amy).contains(bob.uid) && !((FollowButton) profile.getView().findViewById(R.id.follow_btn)).isLoading());
        profile.close();
        ShadowLooper.shadowMainLooper().idle();
        // Back on the search list, bob's row reads "Following".
        assertTrue(((SearchPostViewHolder) pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1)).followButton.isSelected());

        // Opened again: "Following", and a press asks, then unfollows.
        View follow = openProfile(activity, pre).getView().findViewById(R.id.follow_btn);
        assertTrue(follow.isSelected());
        follow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> !SocialHandlers.following(amy).contains(bob.uid));
    }

    private static boolean shown(MainActivity activity, Class<?> screen) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // `isInstance` also matches subclasses of `screen`; the first match ends the scan.
            if (screen.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }
}
