/*
 * Click handler that finishes the dialog's whole activity rather than closing only the dialog.
 */
package com.elderix.sdk;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final AdWebDialog owner;

    FinishClickListener(final AdWebDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        this.owner.activity.finish();
    }

}
