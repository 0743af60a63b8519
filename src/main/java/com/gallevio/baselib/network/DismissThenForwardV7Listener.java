/*
 * Cancel handler for the AppCompat dialog from showNoNetworkDialogWithKeyListener; it dismisses,
 * then passes dialog and button index on.
 */
package com.gallevio.baselib.network;

import android.content.DialogInterface;

final class DismissThenForwardV7Listener implements DialogInterface.OnClickListener {
	final DialogInterface.OnClickListener forwardListener;

	DismissThenForwardV7Listener(DialogInterface.OnClickListener forwardListener) {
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
