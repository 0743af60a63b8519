/*
 * Dialog fragment that creates a PhotoGridHandler on attach and otherwise uses the default dialog;
 * messages sent to that handler are routed to the static onMessage.
 */
package com.gallevio.baselib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;

public class PhotoGridDialogFragment extends DialogFragment {
	private Handler handler = null;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Each attach replaces the previous handler with a new one.
		handler = new PhotoGridHandler(this);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		return super.onCreateDialog(savedInstanceState);
	}
	
	public static void onMessage(Message msg) {

	}
}
