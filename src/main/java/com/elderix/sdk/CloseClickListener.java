/*
 * Click handler that passes a close tap straight to the owning dialog's onCloseClicked.
 */
package com.elderix.sdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final AdWebDialog owner;

    CloseClickListener(final AdWebDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        this.owner.onCloseClicked();
    }

}
