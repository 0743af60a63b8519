package com.gallevio.cloudlib.sns.search;

import static com.gallevio.cloudlib.sns.SnsAccounts.signInAmy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.R;
import com.facebook.login.LoginManager;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;
import com.gallevio.cloudlib.sns.topic.TopicGridFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import comroidapp.baselib.util.AbTestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Search opens on the top users and the trending tags; a user opens the profile, a tag its topic page. */
@RunWith(RobolectricTestRunner.class)
public class SearchPreFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();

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
        post(ann, "#sunset one");
        post(ann, "#sunset two");
        post(bob, "#sunset three");
        post(bob, "#moon");
        post(bob, "four");
        post(carl, "alone");
        SocialHandlers.following(ann).add(bob.uid);

        MainActivity activity = pages.start();
        SearchFragment search = SearchRecommendPostFragmentTest.openSearch(activity);
        SearchPreFragment pre = (SearchPreFragment) search.getChildFragmentManager().findFragmentById(R.id.search_pre_container);
        assertEquals(View.VISIBLE, search.preContainer.getVisibility());

        // The top users with two or more pictures, the most followed first; carl has one.
        Waits.until(() -> pre.usersFragment.adapter.getItemCount() == 2);
        assertEquals("bob", pre.usersFragment.adapter.postItems.get(0).user.nickname);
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
        AppContext.getContext().getSharedPreferences(AbTestHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(AbTestHelper.KEY_GROUP, 1).commit();
        LoginManager.setStandInAccount("fb-7");
        try {
            MainActivity activity = pages.start();
            SearchFragment search = SearchRecommendPostFragmentTest.openSearch(activity);
            SearchPreFragment pre = (SearchPreFragment) search.getChildFragmentManager().findFragmentById(R.id.search_pre_container);
            Waits.until(() -> pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1) != null);

            // The follow button asks to sign in first; the sign-in then follows bob.
            ((SearchPostViewHolder) pre.usersFragment.getRecyclerView().findViewHolderForAdapterPosition(1)).followButton.performClick();
            ShadowLooper.shadowMainLooper().idle();
            NormalLoginDialogFragment dialog = (NormalLoginDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(NormalLoginDialogFragment.class.getSimpleName());
            dialog.getView().findViewById(R.id.explore_login_btn_fb).performClick();
            Waits.until(() -> sns.server().store().users.values().stream().anyMatch(u -> SocialHandlers.following(u).contains(bob.uid)));
        } finally {
            LoginManager.setStandInAccount(null);
        }
    }

    private static boolean shown(MainActivity activity, Class<?> screen) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }
}
