/*
 * STAND-IN, not part of the product: the Facebook SDK can't be had here (no Facebook app or
 * servers). This is a plain replacement of the SDK class the app calls, with only the members it
 * calls; com.facebook.login.LoginManager says how a login is answered.
 */
package com.facebook;

/** Told how a Facebook operation ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();
}
