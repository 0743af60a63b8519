package com.gallevio.cloudlib.sns.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.cmcm.magicam.Waits;
import com.facebook.login.LoginManager;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.Store;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.instagram.InstagramAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** LoginFragment's provider buttons: the provider's sign-in, then a session on the server. */
@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest {
    private SnsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
        ProfileManager.getInstance(context).saveProfileInfo(null);
    }

    @After
    public void tearDown() {
        ProfileManager.getInstance(context).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        System.clearProperty(CloudConfig.PROPERTY_GOOGLE_LOGIN);
        LoginManager.setStandInAccount(null);
        InstagramAuth.setStandInAccount(null, null);
        GoogleSignIn.setStandInAccount(null, null);
        server.stop();
    }

    /** Taps the button on a new LoginFragment and waits for the session; the server's user. */
    private Store.User tap(int buttonId) throws Exception {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", LoginFragment.class.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        ShadowLooper.shadowMainLooper().idle();
        activity.findViewById(buttonId).performClick();
        Waits.until(() -> KeyboardUtil.isLoggedIn(context));
        String token = ProfileManager.getInstance(context).getProfile().token;
        Store.User user = server.store().userForToken(token);
        assertEquals(user.uid, ProfileManager.getInstance(context).getProfile().selfInfo.uid);
        return user;
    }

    @Test
    public void facebookSignsInTheSameAccountEachTime() throws Exception {
        LoginManager.setStandInAccount("fb-1001");
        Store.User first = tap(R.id.explore_login_btn_fb);
        KeyboardUtil.logout(context);
        Waits.until(() -> first.token == null);

        assertEquals(first.uid, tap(R.id.explore_login_btn_fb).uid);
        assertEquals(1, server.store().users.size());
    }

    @Test
    public void instagramSignsInWithItsUsername() throws Exception {
        InstagramAuth.setStandInAccount("ig-77", "ann.snaps");
        assertEquals("ann.snaps", tap(R.id.explore_login_btn_ig).nickname);
    }

    @Test
    public void googleShowsOnlyWhenEnabledAndSignsIn() throws Exception {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", LoginFragment.class.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.explore_login_btn_g).getVisibility());

        System.setProperty(CloudConfig.PROPERTY_GOOGLE_LOGIN, "true");
        GoogleSignIn.setStandInAccount("g-5", "Bea");
        assertEquals("Bea", tap(R.id.explore_login_btn_g).nickname);
    }

    @Test
    public void aCancelledSignInLeavesNoSession() throws Exception {
        final int[] cancels = new int[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                cancels[0]++;
            }
        }, new IntentFilter("action_login_cancel"));
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", LoginFragment.class.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        activity.findViewById(R.id.explore_login_btn_fb).performClick();
        Waits.until(() -> cancels[0] == 1);
        assertFalse(KeyboardUtil.isLoggedIn(context));
        assertEquals(0, server.store().users.size());
    }
}
