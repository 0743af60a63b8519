package com.gallevio.cloudlib.sns.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;

/**
 * An email sign-up or login started by a login screen. The signed-in profile is saved with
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
