/*
 * Dismiss handler for the single-instance dialog; clearing the flag lets showNoNetworkDialog show
 * again.
 */
package com.gallevio.baselib.network;

import android.content.DialogInterface;

final class DismissResetListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		NetworkUtils.dialogShowing = false;
	}
}
