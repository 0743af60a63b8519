/*
 * STAND-IN, not part of the product: the Facebook SDK can't be had here (no Facebook app or
 * servers). This is a plain replacement of the SDK class the app calls, with only the members it
 * calls; com.facebook.login.LoginManager says how a login is answered.
 */
package com.facebook;

/** A Facebook access token and the Facebook user it was issued for. */
public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
