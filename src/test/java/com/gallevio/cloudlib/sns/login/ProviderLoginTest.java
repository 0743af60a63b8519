/*
 * Signs in through each provider button against the server run by the SnsStandIn rule, which
 * starts each test signed out. Provider accounts are set with static setStandInAccount calls, and
 * a system property turns on the Google button; tearDown resets all of them so no test leaks its
 * account into the next. The tap helper is the shared path: open LoginFragment, click, wait for
 * the session and for the screen to close, then map the saved token back to the server's user.
 */
package com.gallevio.cloudlib.sns.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.facebook.login.LoginManager;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.fackpk.FacePKFragment;
import com.gallevio.snsserver.Store;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.instagram.InstagramAuth;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The provider buttons (LoginFragment's, Face PK's): the provider's sign-in, then a session on the server. */
@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest {
    @Rule
    public final MainPages pages = new MainPages();
    /**
     * order = 1 makes this the inner rule, so its setup runs after the MainPages rule's setup and
     * its teardown runs before.
     */
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();
    private final Context context = AppContext.getContext();

    @After
    public void tearDown() {
        System.clearProperty(CloudConfig.PROPERTY_GOOGLE_LOGIN);
        LoginManager.setStandInAccount(null);
        InstagramAuth.setStandInAccount(null, null);
        GoogleSignIn.setStandInAccount(null, null);
    }

    /** Taps the button on a new LoginFragment and waits for the session; the server's user. */
    private Store.User tap(int buttonId) throws Exception {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", LoginFragment.class.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        ShadowLooper.shadowMainLooper().idle();
        activity.findViewById(buttonId).performClick();
        // The two waits run in this order: first the session exists, then the activity finishes,
        // which the test expects once sign-in succeeds.
        Waits.until(() -> KeyboardUtil.isLoggedIn(context));
        // Signed in, the screen closes, as after an email login.
        Waits.until(activity::isFinishing);
        // The saved token must resolve to a server user whose uid matches the profile's selfInfo,
        // tying the client's session to that server account.
        String token = ProfileManager.getInstance(context).getProfile().token;
        Store.User user = sns.server().store().userForToken(token);
        assertEquals(user.uid, ProfileManager.getInstance(context).getProfile().selfInfo.uid);
        return user;
    }

    @Test
    public void facebookSignsInTheSameAccountEachTime() throws Exception {
        LoginManager.setStandInAccount("fb-1001");
        Store.User first = tap(R.id.explore_login_btn_fb);
        // Logout is expected to clear the token on the server's user object; waiting for that
        // keeps the second tap from racing the logout.
        KeyboardUtil.logout(context);
        Waits.until(() -> first.token == null);

        assertEquals(first.uid, tap(R.id.explore_login_btn_fb).uid);
        // The same provider id signing in twice must reuse the first account, so the store still
        // holds a single user.
        assertEquals(1, sns.server().store().users.size());
    }

    @Test
    public void facePkFacebookButtonSignsInWithoutTheLoginScreen() throws Exception {
        LoginManager.setStandInAccount("fb-2002");
        // Face PK's own Facebook button: the wait needs both a session and the no-login view gone,
        // and no started Activity shows the login screen was never opened.
        MainActivity activity = pages.start();
        View selfies = MainPages.show(activity, FacePKFragment.class).getView();
        selfies.findViewById(R.id.explore_login_btn_fb).performClick();
        Waits.until(() -> KeyboardUtil.isLoggedIn(activity)
                && selfies.findViewById(R.id.cloudlib_facepk_no_login_view).getVisibility() == View.GONE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void instagramSignsInWithItsUsername() throws Exception {
        InstagramAuth.setStandInAccount("ig-77", "ann.snaps");
        // The server user's nickname is expected to come from the Instagram username, not the
        // account id.
        assertEquals("ann.snaps", tap(R.id.explore_login_btn_ig).nickname);
    }

    @Test
    public void googleShowsOnlyWhenEnabledAndSignsIn() throws Exception {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", LoginFragment.class.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // Without the property the Google button is hidden; this activity only serves that check,
        // since tap opens a fresh one.
        assertEquals(View.GONE, activity.findViewById(R.id.explore_login_btn_g).getVisibility());

        // Set after the check above so the new LoginFragment built inside tap sees Google turned
        // on.
        System.setProperty(CloudConfig.PROPERTY_GOOGLE_LOGIN, "true");
        GoogleSignIn.setStandInAccount("g-5", "Bea");
        assertEquals("Bea", tap(R.id.explore_login_btn_g).nickname);
    }

    @Test
    public void aCancelledSignInLeavesNoSession() throws Exception {
        final int[] cancels = new int[1];
        // Counts local broadcasts of action_login_cancel, the signal this test expects when a
        // provider sign-in is cancelled.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                cancels[0]++;
            }
        }, new IntentFilter("action_login_cancel"));
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", LoginFragment.class.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // No Facebook account is set in this test, so the click is expected to end in one cancel
        // broadcast, no session and no user on the server.
        activity.findViewById(R.id.explore_login_btn_fb).performClick();
        Waits.until(() -> cancels[0] == 1);
        assertFalse(KeyboardUtil.isLoggedIn(context));
        assertEquals(0, sns.server().store().users.size());
    }
}
