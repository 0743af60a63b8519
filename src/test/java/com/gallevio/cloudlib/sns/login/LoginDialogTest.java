/*
 * Runs the login dialogs under Robolectric against a local SnsServer, whose base URL reaches the
 * client through a system property that tearDown clears again. Each test builds a bare
 * FragmentActivity, shows a dialog, idles the main looper so the fragment transaction runs, and
 * then clicks its views. The shared callback counts successes and cancels into results. The A/B
 * group saved in shared preferences decides which dialog class showWithTimestamp is expected to
 * add.
 */
package com.gallevio.cloudlib.sns.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cmcm.magicam.Waits;
import com.facebook.login.LoginManager;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;
import com.gallevio.snsserver.SnsServer;

import comroidapp.baselib.util.AbTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The login dialogs: shown by a screen that needs a login, the A/B group picks which one. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private SnsServer server;
    /**
     * results[0] counts onLoginSuccess calls and results[1] counts onLoginCancel calls; JUnit
     * makes a new test instance per method, so both start at zero.
     */
    private final int[] results = new int[2];
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onLoginSuccess() {
            results[0]++;
        }

        @Override
        public void onLoginCancel() {
            results[1]++;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, so the URL has to be read back with getBaseUrl
        // rather than built by hand.
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        // lastShowTime is static, so a value left by an earlier test would carry into this one;
        // zeroing it gives every test the same starting point.
        LoginDialogFragmentBase.lastShowTime = 0;
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /**
     * Uses commit, which writes synchronously, so the dialog code that runs next already sees the
     * new group.
     */
    private static void setGroup(int group) {
        AppContext.getContext().getSharedPreferences(AbTestHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(AbTestHelper.KEY_GROUP, group).commit();
    }

    @Test
    public void normalDialogReportsACancelToItsCaller() {
        setGroup(1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With group 1 the dialog is expected to be NormalLoginDialogFragment, added under its
        // simple class name as its tag.
        assertTrue(NormalLoginDialogFragment.showWithTimestamp(activity, callback, "Test", 1L, 3, 1));
        // Showing only queues a fragment transaction; idling the main looper runs it, so the
        // fragment and its view exist before they are looked up.
        ShadowLooper.shadowMainLooper().idle();
        NormalLoginDialogFragment dialog = (NormalLoginDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NormalLoginDialogFragment");
        assertNotNull(dialog);
        View root = dialog.getView();
        // More options shows the other ways (Google, email).
        root.findViewById(R.id.more_login_option_btn).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.splash_login_other_way_layout).getVisibility());

        // A click on the dialog's outer layout is expected to close it as a cancel: one
        // onLoginCancel and no onLoginSuccess.
        root.findViewById(R.id.login_dialog_layout).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(1, results[1]);
        assertEquals(0, results[0]);
    }

    @Test
    public void groupTwoShowsTheNewDialogWithBannerUsers() throws Exception {
        // Six server users give the banner list enough entries for the fifth avatar view to have
        // someone to show.
        for (int i = 0; i < 6; i++) {
            server.store().createUser("u" + i + "@example.org", "x", "u" + i);
        }
        setGroup(2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The call goes through NormalLoginDialogFragment, yet with group 2 the test expects a
        // NewLoginDialogFragment under its own tag instead.
        NormalLoginDialogFragment.showWithTimestamp(activity, callback, "Test", 1L, 3, 1);
        ShadowLooper.shadowMainLooper().idle();
        NewLoginDialogFragment dialog = (NewLoginDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("NewLoginDialogFragment");
        assertNotNull(dialog);
        View root = dialog.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_avatar_fifth).getVisibility());
        String text = ((TextView) root.findViewById(R.id.login_text_description)).getText().toString();
        assertTrue(text.startsWith(activity.getString(R.string.follow_more_people)));

        final BannerUserList[] users = new BannerUserList[1];
        // Fetches the banner list directly to check what the dialog works from: all six users,
        // with u5, the last one created, first.
        PostApi.fetchBannerUsers(new ApiCallback<BannerUserList>() {
            @Override
            public void onSuccess(BannerUserList result) {
                users[0] = result;
            }
        }).submit();
        // Waits.until polls until the callback has stored a result, because the fetch does not
        // finish inside submit.
        Waits.until(() -> users[0] != null);
        assertEquals(6, users[0].size());
        assertEquals("u5", users[0].get(0).nickname);
    }

    @Test
    public void splashDialogSignsInWithAProvider() throws Exception {
        // The account set here is what the Facebook button is expected to sign in with; the
        // finally block clears it and the saved profile so no later test starts signed in.
        LoginManager.setStandInAccount("fb-9");
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SplashLoginDialogFragment dialog = new SplashLoginDialogFragment();
            dialog.listener = callback;
            dialog.show(activity.getSupportFragmentManager(), "splash");
            ShadowLooper.shadowMainLooper().idle();
            dialog.getView().findViewById(R.id.explore_login_btn_fb).performClick();
            // The success count is checked right after the click, while the session itself is only
            // awaited afterwards.
            assertEquals(1, results[0]);
            Waits.until(() -> KeyboardUtil.isLoggedIn(AppContext.getContext()));
        } finally {
            LoginManager.setStandInAccount(null);
            ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(null);
        }
    }
}
