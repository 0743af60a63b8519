/*
 * Shows FollowingFragment twice in one FragmentActivity against the SnsServer of the SnsStandIn
 * rule. The first instance keeps its defaults and lists whom the signed-in Amy follows; the second
 * is set to list another user's followers. The follow graph is written straight into the server:
 * Amy follows Max and Bob, and Bob follows Max. Both lists should therefore reach two entries,
 * which the test polls through the ListViews' adapters.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The following and followers lists, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FollowingFragmentTest {
    @Rule
    public final SnsStandIn sns = new SnsStandIn().social().signedOut();
    private final Context context = AppContext.getContext();

    /**
     * commitNow adds the fragment synchronously, so getView() already has the list when
     * findViewById runs.
     */
    private static ListView show(FragmentActivity activity, FollowingFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (ListView) fragment.getView().findViewById(R.id.post_like_list);
    }

    @Test
    public void listsWhomIFollowAndAnotherUsersFollowers() throws Exception {
        Store.User amy = SnsAccounts.signInAmy(sns.server());
        Store.User max = sns.server().store().createUser("max@example.org", "x", "max");
        Store.User bob = sns.server().store().createUser("bob@example.org", "x", "bob");
        SocialHandlers.following(amy).add(max.uid);
        SocialHandlers.following(amy).add(bob.uid);
        SocialHandlers.following(bob).add(max.uid);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView mine = show(activity, new FollowingFragment());
        // Amy follows two users, Max and Bob.
        Waits.until(() -> mine.getAdapter().getCount() == 2);

        // The fragment is switched to followers and pointed at Max as another user. Max's
        // followers are Amy and Bob, which again makes 2.
        FollowingFragment fans = new FollowingFragment();
        fans.setShowFollowing(false);
        fans.setUserId(max.uid);
        fans.setOtherUser(true);
        ListView maxFans = show(activity, fans);
        Waits.until(() -> maxFans.getAdapter().getCount() == 2);
    }
}
