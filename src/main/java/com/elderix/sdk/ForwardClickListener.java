/*
 * Click handler that moves the dialog's web view one page forward in its browsing history.
 */
package com.elderix.sdk;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {

    final AdWebDialog owner;

    ForwardClickListener(final AdWebDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        this.owner.webView.goForward();
    }

}
