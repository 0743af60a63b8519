/*
 * Login callback with empty handlers: a login started from the title view does not refresh its
 * follow, block or menu state afterwards.
 */
package com.gallevio.cloudlib.sns.usercenter;

import com.gallevio.cloudlib.sns.login.LoginCallback;

final class NoOpLoginListener implements LoginCallback {
    final OtherUserTitleView titleView;

    NoOpLoginListener(OtherUserTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onLoginSuccess() {
    }

    @Override
    public final void onLoginCancel() {
    }
}
