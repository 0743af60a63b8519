/*
 * Shows the guess-you-like dialog on its own in a bare FragmentActivity, signed in as ann with bob
 * as the face's owner. The same button first follows bob; once the server's store records the
 * follow it reads Visit, and tapping it again passes the owner's uid to the listener.
 */
package com.gallevio.cloudlib.sns.fackpk;

import static com.gallevio.cloudlib.sns.SnsAccounts.signIn;
import static com.gallevio.cloudlib.sns.SnsAccounts.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.snsserver.SocialHandlers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The "guess you like" dialog after five wins: follow the face's owner, then visit the profile. */
@RunWith(RobolectricTestRunner.class)
public class LikePersonDialogFragTest {
    @Rule
    public final SnsStandIn sns = new SnsStandIn().signedOut();

    @Test
    public void followThenVisitTheOwner() throws Exception {
        ProfileInfo bob = signUp("bob@example.org");
        ProfileInfo ann = signUp("ann@example.org");
        signIn(ann);
        UserInfo owner = bob.selfInfo;
        // Forcing FOLLOW_NO makes the button start as Follow.
        owner.followState = FollowState.FOLLOW_NO;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LikePersonDialogFrag dialog = LikePersonDialogFrag.newInstance(2, owner.uid, "bob", "", "", 0);
        dialog.setUserInfo(owner);
        // A one-element array lets the lambda record the uid it is handed.
        final long[] visited = {0};
        dialog.setListener((uid, nickname, avatar) -> visited[0] = uid);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // Idling lets the dialog create its view before getView is read.
        ShadowLooper.shadowMainLooper().idle();

        TextView follow = (TextView) dialog.getView().findViewById(R.id.follow_btn);
        assertEquals("Guess you like her", ((TextView) dialog.getView().findViewById(R.id.guess_you_like_tv)).getText().toString());
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        // This waits on the server's store rather than the UI; the idle that follows lets the
        // button's change to Visit run.
        Waits.until(() -> SocialHandlers.following(sns.server().store().user(ann.selfInfo.uid)).contains(owner.uid));
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("Visit", follow.getText().toString());

        follow.performClick();
        assertEquals(owner.uid, visited[0]);
        // Visiting keeps the dialog added.
        assertTrue(dialog.isAdded());
    }
}
