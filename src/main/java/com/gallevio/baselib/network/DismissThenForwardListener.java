/*
 * Cancel handler for the framework dialog from showNoNetworkDialogWithKeyListener; it dismisses,
 * then passes dialog and button index on.
 */
package com.gallevio.baselib.network;

import android.content.DialogInterface;

final class DismissThenForwardListener implements DialogInterface.OnClickListener {
	final DialogInterface.OnClickListener forwardListener;

	DismissThenForwardListener(DialogInterface.OnClickListener forwardListener) {
		this.forwardListener = forwardListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A null forward listener makes Cancel a plain dismiss.
		if (null != forwardListener) {
			forwardListener.onClick(dialog, which);
		}
	}
}
