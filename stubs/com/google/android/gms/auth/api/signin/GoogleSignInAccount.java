/*
 * STAND-IN, not part of the product: Google sign-in (Play services) can't be had here. A plain
 * replacement with only the members the app calls; GoogleSignIn says how a sign-in is answered.
 */
package com.google.android.gms.auth.api.signin;

/** A signed-in Google account: its id, an id token for the app's server, and its name. */
public final class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
