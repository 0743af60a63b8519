/*
 * Negative-button handler for the single-instance AppCompat no-network dialog; it only dismisses
 * it.
 */
package com.gallevio.baselib.network;

import android.content.DialogInterface;

final class DismissOnlyClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
