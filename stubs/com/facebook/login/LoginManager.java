/*
 * STAND-IN, not part of the product: the Facebook SDK can't be had here (no Facebook app or
 * servers). This is a plain replacement of the SDK's login entry, with only the members the app
 * calls. A login shows no Facebook page: it signs in the account handed to setStandInAccount (by a
 * test), with a new access token each time, or is cancelled when none is set, and the answer comes
 * back on the main thread as an activity result through the CallbackManager given to
 * registerCallback, as from the SDK's own login activity.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.UUID;

public final class LoginManager {
    /** The request code of a login's activity result. */
    static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String standInUserId;

    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The Facebook user id that the next logins sign in; null: the user backs out. */
    public static void setStandInAccount(String userId) {
        standInUserId = userId;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"))));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final CallbackManager manager = callbackManager;
        final String userId = standInUserId;
        final Intent data = new Intent();
        if (userId != null) {
            data.putExtra("user_id", userId).putExtra("token", UUID.randomUUID().toString());
        }
        new Handler(Looper.getMainLooper()).post(() -> manager.onActivityResult(LOGIN_REQUEST_CODE,
                userId != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data));
    }
}
