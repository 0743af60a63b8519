/*
 * Destroy callback that drops the dialog's web view and web container references once the overlay
 * reports it was destroyed.
 */
package com.elderix.sdk;

import com.elderix.sdk.ui.overlay.DestroyCallback;

final class ResetListener implements DestroyCallback {

    final AdWebDialog owner;

    ResetListener(final AdWebDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onDestroyed() {
        this.owner.webView = null;
        this.owner.webContainer = null;
    }

}
