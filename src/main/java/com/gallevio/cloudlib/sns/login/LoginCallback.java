package com.gallevio.cloudlib.sns.login;

/** Told how a login dialog ended. */
public interface LoginCallback {
    void onLoginSuccess();

    void onLoginCancel();
}
