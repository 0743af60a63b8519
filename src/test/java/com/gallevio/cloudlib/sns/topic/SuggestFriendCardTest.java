/*
 * Checks that one row of the suggested-friends card follows and then unfollows a user on the
 * SnsStandIn server. The test creates a server user, then signs up and saves a profile. It starts
 * the main activity and shows MyProfileFragment as the page the card is bound to. A single
 * UserInfo in a BannerUserList is bound to FacebookSuggestFriendItemItem, and the row is taken
 * straight from the card's adapter. Clicks on the add icon and then the ok icon are checked
 * against the server's following set for the signed-up account.
 */
package com.gallevio.cloudlib.sns.topic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The suggested-friends card: a row's add icon follows the user on the server, the ok icon unfollows. */
@RunWith(RobolectricTestRunner.class)
public class SuggestFriendCardTest {
    @Rule
    public final MainPages pages = new MainPages();

    /**
     * Order 1 puts this rule inside MainPages, which keeps JUnit's default order, so it is set up
     * after that rule and torn down before it.
     */
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().social().signedOut();
    private final Context context = AppContext.getContext();

    @Test
    public void followAndUnfollowFromTheCard() throws Exception {
        Store.User max = sns.server().store().createUser("max@example.org", "x", "max");
        final ProfileInfo me = SnsAccounts.signUp("amy@example.org");
        ProfileManager.getInstance(context).saveProfileInfo(me);
        // The server-side record of the signed-up uid; the waits below read its following set.
        Store.User amy = sns.server().store().user(me.selfInfo.uid);

        MainActivity activity = pages.start();
        MyProfileFragment page = MainPages.show(activity, MyProfileFragment.class);
        UserInfo info = new UserInfo();
        // Both uid and id carry the server user's uid, so the row's follow request names the user
        // created above.
        info.uid = max.uid;
        info.id = max.uid;
        info.nickname = "max";
        info.followState = FollowState.FOLLOW_NO;
        // Follow states are kept per uid for the whole run; another test's user may have had this uid.
        SyncManager.getInstance().setFollowState(info, me, FollowState.FOLLOW_NO);
        BannerUserList friends = new BannerUserList();
        friends.add(info);
        FacebookSuggestFriendItemItem card = new FacebookSuggestFriendItemItem(activity);
        HListView list = new HListView(activity);
        // The card gets the one-user list, the profile page, a fresh HListView and ImageView, and
        // null for the last argument.
        card.bind(friends, page, list, new ImageView(activity), null);

        // A null convert view makes the adapter build a new row for position 0.
        View row = card.getAdapter().getView(0, null, list);
        row.findViewById(R.id.add_icon).performClick();
        // The follow reaches the server asynchronously, so the test polls the server's set rather
        // than asserting at once.
        Waits.until(() -> SocialHandlers.following(amy).contains(max.uid));
        // The same UserInfo handed to the card is updated in place to FOLLOW_YES.
        assertEquals(FollowState.FOLLOW_YES, info.followState);

        // Passing the old row back as the convert view rebinds it with the new follow state, which
        // should now show the ok icon.
        row = card.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ok_icon).getVisibility());
        row.findViewById(R.id.ok_icon).performClick();
        Waits.until(() -> !SocialHandlers.following(amy).contains(max.uid));
    }
}
