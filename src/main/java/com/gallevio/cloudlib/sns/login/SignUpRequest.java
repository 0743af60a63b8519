package com.gallevio.cloudlib.sns.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.instagram.InstagramAuth;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import java.util.Collections;

/**
 * An email sign-up or login, or a login through Facebook, Instagram or Google, started by a login
 * screen. The signed-in profile is saved with
 * ProfileManager; the outcome goes out as a local broadcast "action_login_success" or
 * "action_login_failed" (with "error_code", the server's code or -1), both carrying
 * "requestCode" (the screen's id for this request) and the launch's serial id.
 */
public final class SignUpRequest {
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    public static final String ACTION_LOGIN_FAILED = "action_login_failed";

    final int requestCode;
    final long launchId;

    public SignUpRequest(int requestCode, long launchId) {
        this.requestCode = requestCode;
        this.launchId = launchId;
    }

    /** Creates the account email/password (password as the screen encodes it) and signs it in. */
    public void signUp(String source, Activity activity, String email, String password) {
        PostApi.signUp(email, password, new ResultCallback(this)).submit(activity);
    }

    /** Signs in with email/password. */
    public void login(String source, Activity activity, String email, String password) {
        PostApi.login(email, password, new ResultCallback(this)).submit(activity);
    }

    /**
     * Signs in with the provider of a login button (explore_login_btn_fb, _ig or _g): the
     * provider's sign-in, then the server's account for that provider's user. A cancelled sign-in
     * sends the login-cancel broadcast.
     */
    public void loginWith(final Activity activity, int viewId) {
        if (viewId == R.id.explore_login_btn_fb) {
            CallbackManagerImpl callbackManager = new CallbackManagerImpl();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    providerLogin(activity, "facebook", result.getAccessToken().getUserId(), result.getAccessToken().getToken(), null);
                }

                @Override
                public void onCancel() {
                    LoginEventHelper.sendLoginCancelBroadcast();
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        } else if (viewId == R.id.explore_login_btn_ig) {
            InstagramAuth.authorize(activity, (accessToken, userId, username) -> providerLogin(activity, "instagram", userId, accessToken, username));
        } else if (viewId == R.id.explore_login_btn_g) {
            GoogleSignIn.signIn(activity, account -> providerLogin(activity, "google",
                    account != null ? account.getId() : null, account != null ? account.getIdToken() : null,
                    account != null ? account.getDisplayName() : null));
        }
    }

    void providerLogin(Activity activity, String platform, String openId, String accessToken, String nickname) {
        if (accessToken == null) {
            LoginEventHelper.sendLoginCancelBroadcast();
        } else {
            PostApi.snsLogin(platform, openId, accessToken, nickname, new ResultCallback(this)).submit(activity);
        }
    }

    void broadcast(String action, int errorCode) {
        Intent intent = new Intent(action);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("login_event_serial_id", launchId);
        if (errorCode != 0) {
            intent.putExtra("error_code", errorCode);
        }
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    static final class ResultCallback extends ApiCallback<ProfileInfo> {
        final SignUpRequest request;

        ResultCallback(SignUpRequest request) {
            this.request = request;
        }

        @Override
        public void onSuccess(ProfileInfo profile) {
            ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(profile);
            request.broadcast(ACTION_LOGIN_SUCCESS, 0);
        }

        @Override
        public void onFailure(int statusCode, Exception error) {
            request.broadcast(ACTION_LOGIN_FAILED, error instanceof ApiException ? ((ApiException) error).getErrorCode() : -1);
        }
    }
}
