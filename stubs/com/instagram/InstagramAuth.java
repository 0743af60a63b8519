/*
 * STAND-IN, not part of the product: Instagram's sign-in (its authorization page) can't be had
 * here. An authorization shows no page: it signs in the account handed to setStandInAccount (by a
 * test), with a new access token each time, and answers on the main thread; with no account set
 * the user backs out and the token is null.
 */
package com.instagram;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class InstagramAuth {
    /** Told the access token with its user's id and name; a null token when cancelled. */
    public interface Callback {
        void onResult(String accessToken, String userId, String username);
    }

    private static volatile String[] standInAccount;

    private InstagramAuth() {
    }

    /** The Instagram account (user id and name) that the next authorizations sign in; null id: none. */
    public static void setStandInAccount(String userId, String username) {
        standInAccount = userId == null ? null : new String[] {userId, username};
    }

    public static void authorize(Activity activity, final Callback callback) {
        final String[] account = standInAccount;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                callback.onResult(null, null, null);
            } else {
                callback.onResult(UUID.randomUUID().toString(), account[0], account[1]);
            }
        });
    }
}
