/*
 * Exercises FollowLoginHelper's follow and unfollow click listeners against the SnsServer of the
 * SnsStandIn rule. Each test saves a signed-up profile, opens a login screen in
 * SimpleFragmentActivity only so there is a fragment to hand to the helper, and builds a UserInfo
 * for the target with FOLLOW_NO in both the object and SyncManager. The listeners are invoked
 * directly with a bare FollowButton. Results are read from the server's following set, the
 * button's selected state and, past the follow limit, the dialog and the FollowingFragment it
 * leads to.
 */
package com.gallevio.cloudlib.sns.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.widget.FollowButton;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Follow and unfollow through FollowLoginHelper's listeners, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FollowLoginHelperTest {
    /**
     * social() and signedOut() set up the rule; the tests use only its server().
     */
    @Rule
    public final SnsStandIn sns = new SnsStandIn().social().signedOut();
    private final Context context = AppContext.getContext();

    @Test
    public void followThenUnfollowReachesTheServer() throws Exception {
        // Max exists only on the server. Amy is signed up through SnsAccounts, and her profile is
        // saved so the helper acts as her.
        Store.User other = sns.server().store().createUser("max@example.org", "x", "max");
        final ProfileInfo me = SnsAccounts.signUp("amy@example.org");
        ProfileManager.getInstance(context).saveProfileInfo(me);
        Store.User amy = sns.server().store().user(me.selfInfo.uid);

        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", EmailLoginFragment.class.getName());
        // The EmailLoginFragment is there only to give FollowLoginHelper a host fragment;
        // "Profile" is passed as given.
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        Fragment screen = activity.getSupportFragmentManager().getFragments().get(0);
        FollowLoginHelper helper = new FollowLoginHelper(screen, "Profile");
        UserInfo info = new UserInfo();
        info.uid = other.uid;
        info.followState = FollowState.FOLLOW_NO;
        // Follow states are kept per uid for the whole run; another test's user may have had this uid.
        SyncManager.getInstance().setFollowState(info, me, FollowState.FOLLOW_NO);
        FollowButton button = new FollowButton(activity);

        // FOLLOW_NO is passed as the current state. Done once the server records Amy following Max
        // and the button is selected.
        new FollowLoginHelper.FollowClickListener(helper, info, FollowState.FOLLOW_NO, button).onClick(button);
        Waits.until(() -> SocialHandlers.following(amy).contains(other.uid) && button.isSelected());

        // Done once Max's uid is gone from Amy's following set on the server.
        new FollowLoginHelper.UnfollowClickListener(helper, info).onClick(button);
        Waits.until(() -> !SocialHandlers.following(amy).contains(other.uid));
    }

    @Test
    public void aFollowPastTheLimitOffersTheFollowingList() throws Exception {
        // With a limit of 1 and Bob already followed, following Max goes past the limit.
        SocialHandlers.registerAll(sns.server()).followLimit = 1;
        Store.User bob = sns.server().store().createUser("bob@example.org", "x", "bob");
        Store.User max = sns.server().store().createUser("max@example.org", "x", "max");
        final ProfileInfo me = SnsAccounts.signUp("amy@example.org");
        ProfileManager.getInstance(context).saveProfileInfo(me);
        // Bob is added straight into the server's set, so the client never saw that follow.
        SocialHandlers.following(sns.server().store().user(me.selfInfo.uid)).add(bob.uid);

        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", LoginFragment.class.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        Fragment screen = activity.getSupportFragmentManager().getFragments().get(0);
        UserInfo info = new UserInfo();
        info.uid = max.uid;
        info.followState = FollowState.FOLLOW_NO;
        // Follow states are kept per uid for the whole run; another test's user may have had this uid.
        SyncManager.getInstance().setFollowState(info, me, FollowState.FOLLOW_NO);
        FollowButton button = new FollowButton(activity);
        new FollowLoginHelper.FollowClickListener(new FollowLoginHelper(screen, "Profile"), info, FollowState.FOLLOW_NO, button).onClick(button);
        // A refused follow shows an AlertDialog. Its positive button opens the screen tagged
        // "FollowingFragment", and the button stays unselected.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FollowingFragment") instanceof FollowingFragment);
        assertFalse(button.isSelected());
    }
}
