/*
 * Tests the account flows against an in-process SnsServer: sign up, log in, log out, reset a
 * password, keep the profile, cancel a request, and choose the server URL. setUp starts the server
 * on a free port, points CloudConfig.PROPERTY_SERVER at it and clears the saved profile, so each
 * test starts signed out. It also registers a local receiver that collects SignUpRequest's login
 * success and failure broadcasts into broadcasts. SignUpRequest reports through those broadcasts.
 * PostApi requests report into a Result, whose done flag the tests poll with Waits.until. tearDown
 * clears the profile and the property and stops the server.
 */
package com.gallevio.cloudlib.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.SnsAccounts.Result;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.SignUpRequest;
import com.gallevio.snsserver.SnsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The account jobs against the stand-in SNS server: sign up, log in, log out, reset a password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private SnsServer server;
    private Context context;
    /**
     * Filled by the receiver; signUp and login clear it before each request, so get(0) is the
     * answer to that request.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
        ProfileManager.getInstance(context).saveProfileInfo(null);
        IntentFilter filter = new IntentFilter(SignUpRequest.ACTION_LOGIN_SUCCESS);
        filter.addAction(SignUpRequest.ACTION_LOGIN_FAILED);
        // LocalBroadcastManager delivers only inside this process, which is where SignUpRequest's
        // results are sent.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        ProfileManager.getInstance(context).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    private Intent signUp(String email, String password) throws InterruptedException {
        broadcasts.clear();
        // 7 is the request code, returned in the result's "requestCode" extra as the first test
        // checks. The password is encoded with StreamUtils.encode before it is sent.
        new SignUpRequest(7, 0).signUp("EmailSignUp", null, email, StreamUtils.encode(password));
        Waits.until(() -> !broadcasts.isEmpty());
        return broadcasts.get(0);
    }

    private Intent login(String email, String password) throws InterruptedException {
        broadcasts.clear();
        // Same flow as signUp but through login, with request code 8.
        new SignUpRequest(8, 0).login("EmailLogin", null, email, StreamUtils.encode(password));
        Waits.until(() -> !broadcasts.isEmpty());
        return broadcasts.get(0);
    }

    @Test
    public void signUpSavesTheProfileAndLogsIn() throws Exception {
        assertFalse(KeyboardUtil.isLoggedIn(context));

        Intent result = signUp("ann@example.org", "secret1");

        assertEquals(SignUpRequest.ACTION_LOGIN_SUCCESS, result.getAction());
        assertEquals(7, result.getIntExtra("requestCode", -1));
        ProfileInfo profile = ProfileManager.getInstance(context).getProfile();
        assertNotNull(profile);
        // The expected nickname is the part of the email before the at sign.
        assertEquals("ann", profile.selfInfo.nickname);
        assertTrue(profile.selfInfo.uid > 0);
        assertTrue(KeyboardUtil.isLoggedIn(context));
        assertTrue(KeyboardUtil.hasProfile(context));
        // The server knows the session: the signed-in user's own profile comes back with it.
        Result<com.gallevio.baselib.sns.data.UserInfo> me = new Result<com.gallevio.baselib.sns.data.UserInfo>();
        // The signed-in user asks for their own info, so the viewer uid and the target uid are the
        // same.
        PostApi.getUserInfo(profile.token, profile.selfInfo.uid, profile.selfInfo.uid, me).submit();
        Waits.until(() -> me.done);
        assertEquals(profile.selfInfo.uid, me.value.uid);
    }

    @Test
    public void signUpWithATakenEmailGivesTheServersCode() throws Exception {
        signUp("bob@example.org", "pw");
        // Drops the first session locally, so the failed second sign-up can be shown not to leave
        // anyone logged in.
        ProfileManager.getInstance(context).saveProfileInfo(null);

        // Only the letter case differs from the first email, yet the server still reports it as
        // taken.
        Intent again = signUp("BOB@example.org", "other");

        assertEquals(SignUpRequest.ACTION_LOGIN_FAILED, again.getAction());
        // The failure broadcast carries the server's own code in "error_code".
        assertEquals(SnsServer.ERR_EMAIL_TAKEN, again.getIntExtra("error_code", -1));
        assertFalse(KeyboardUtil.isLoggedIn(context));
    }

    @Test
    public void loginAndLogout() throws Exception {
        signUp("cat@example.org", "meow");
        String firstToken = ProfileManager.getInstance(context).getProfile().token;
        KeyboardUtil.logout(context);
        assertFalse(KeyboardUtil.isLoggedIn(context));
        assertNull(ProfileManager.getInstance(context).getProfile());
        // The server-side logout runs in the background; the wait ends once the old token no
        // longer maps to a user.
        Waits.until(() -> server.store().userForToken(firstToken) == null);

        Intent result = login("cat@example.org", "meow");

        assertEquals(SignUpRequest.ACTION_LOGIN_SUCCESS, result.getAction());
        assertTrue(KeyboardUtil.isLoggedIn(context));
        assertEquals("cat@example.org", ProfileManager.getInstance(context).getProfile().email);
    }

    @Test
    public void wrongPasswordGivesTheServersErrorCodeToTheCallback() throws Exception {
        signUp("dan@example.org", "right");
        KeyboardUtil.logout(context);

        Result<ProfileInfo> result = new Result<ProfileInfo>();
        // Calls PostApi directly, bypassing SignUpRequest and its broadcasts, so the error reaches
        // the Result.
        PostApi.login("dan@example.org", StreamUtils.encode("wrong"), result).submit();
        Waits.until(() -> result.done);

        assertNull(result.value);
        assertTrue(result.error instanceof ApiException);
        assertEquals(SnsServer.ERR_WRONG_PASSWORD, ((ApiException) result.error).getErrorCode());
        // The server answers HTTP 200 and puts the failure in the body's code, which becomes an
        // ApiException.
        assertEquals(200, result.status);
        assertFalse(KeyboardUtil.isLoggedIn(context));
        // An email with no account gives a different code than a wrong password.
        assertEquals(SnsServer.ERR_NO_ACCOUNT, ((ApiException) loginFailure("nobody@example.org")).getErrorCode());
    }

    private Exception loginFailure(String email) throws InterruptedException {
        Result<ProfileInfo> result = new Result<ProfileInfo>();
        PostApi.login(email, "x", result).submit();
        Waits.until(() -> result.done);
        return result.error;
    }

    @Test
    public void resetPasswordMailsALinkThatSetsANewPassword() throws Exception {
        signUp("eve@example.org", "old");
        KeyboardUtil.logout(context);

        Result<JSONObject> reset = new Result<JSONObject>();
        PostApi.resetPassword("eve@example.org", reset).submit();
        Waits.until(() -> reset.done);
        assertNull(reset.error);
        assertEquals(0, reset.value.getInt("code"));
        // Reads the last mail the server queued. mail[0] is the recipient and mail[2] the reset
        // link, which already has a query string.
        String[] mail = server.store().outbox.get(server.store().outbox.size() - 1);
        assertEquals("eve@example.org", mail[0]);

        // Following the mailed link with a new password.
        HttpURLConnection conn = (HttpURLConnection) new URL(mail[2] + "&password=" + StreamUtils.encode("new")).openConnection();
        InputStream in = conn.getInputStream();
        String answer = new String(SnsServer.readAll(in), "UTF-8");
        assertEquals(0, new JSONObject(answer).getInt("code"));

        // The old password no longer works after the reset; the new one does.
        assertEquals(SignUpRequest.ACTION_LOGIN_FAILED, login("eve@example.org", "old").getAction());
        assertEquals(SignUpRequest.ACTION_LOGIN_SUCCESS, login("eve@example.org", "new").getAction());
        assertTrue(KeyboardUtil.isLoggedIn(context));
    }

    @Test
    public void resetPasswordOfAnUnknownOrMalformedEmailFails() throws Exception {
        Result<JSONObject> unknown = new Result<JSONObject>();
        PostApi.resetPassword("ghost@example.org", unknown).submit();
        Result<JSONObject> malformed = new Result<JSONObject>();
        PostApi.resetPassword("not-an-email", malformed).submit();
        Waits.until(() -> unknown.done && malformed.done);

        assertEquals(SnsServer.ERR_NO_ACCOUNT, ((ApiException) unknown.error).getErrorCode());
        assertEquals(SnsServer.ERR_EMAIL_FORMAT, ((ApiException) malformed.error).getErrorCode());
    }

    @Test
    public void theProfileIsKeptAcrossARestart() throws Exception {
        signUp("fay@example.org", "pw");
        ProfileInfo saved = ProfileManager.getInstance(context).getProfile();
        // The profile is stored as JSON in the "sns_profile" preferences under "profile". Parsing
        // that string again stands for loading it after a restart.
        String json = context.getSharedPreferences("sns_profile", Context.MODE_PRIVATE).getString("profile", null);

        ProfileInfo loaded = ProfileInfo.fromJson(new JSONObject(json));

        assertEquals(saved.token, loaded.token);
        assertEquals(saved.selfInfo.uid, loaded.selfInfo.uid);
        assertEquals("fay", loaded.selfInfo.nickname);
    }

    @Test
    public void aCancelledRequestReportsOnlyCancel() throws Exception {
        final boolean[] cancelled = {false};
        Result<ProfileInfo> result = new Result<ProfileInfo>() {
            @Override
            public void onCancel() {
                cancelled[0] = true;
            }
        };
        ApiRequest<ProfileInfo> request = PostApi.login("x@example.org", "y", result);
        // Cancelling before submit means the request must end by calling onCancel only, with
        // neither a value nor an error.
        request.cancel();
        request.submit();
        Waits.until(() -> result.done);
        // The pause and the looper idle let any late success or error callback posted to the main
        // thread run before the asserts.
        Thread.sleep(200);
        ShadowLooper.shadowMainLooper().idle();

        assertTrue(cancelled[0]);
        assertNull(result.error);
        assertNull(result.value);
    }

    @Test
    public void theServerUrlComesFromTheSystemPropertyOverTheResource() {
        assertEquals(server.getBaseUrl(), CloudConfig.getServerUrl());
        // Without the property the URL comes from the sns_server_url resource, and the CDN URL
        // equals the server URL.
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        assertEquals(context.getString(com.gallevio.cloudlib.R.string.sns_server_url), CloudConfig.getServerUrl());
        assertEquals(CloudConfig.getServerUrl(), CloudConfig.getCdnUrl());
        // The property is restored for anything that still runs against this server before
        // tearDown.
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
    }
}
