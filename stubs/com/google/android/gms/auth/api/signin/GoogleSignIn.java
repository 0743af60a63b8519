/*
 * STAND-IN, not part of the product: Google sign-in (Play services) can't be had here. A sign-in
 * shows no account picker: it signs in the account handed to setStandInAccount (by a test), with a
 * new id token each time, and answers on the main thread; with no account set the user backs out
 * and the answer is null.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class GoogleSignIn {
    /** Told the signed-in account, or null when the sign-in was cancelled. */
    public interface Callback {
        void onResult(GoogleSignInAccount account);
    }

    private static volatile String[] standInAccount;

    private GoogleSignIn() {
    }

    /** The Google account (id and name) that the next sign-ins choose; null id: none. */
    public static void setStandInAccount(String id, String displayName) {
        standInAccount = id == null ? null : new String[] {id, displayName};
    }

    public static void signIn(Activity activity, final Callback callback) {
        final String[] account = standInAccount;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(account == null ? null
                : new GoogleSignInAccount(account[0], UUID.randomUUID().toString(), account[1])));
    }
}
