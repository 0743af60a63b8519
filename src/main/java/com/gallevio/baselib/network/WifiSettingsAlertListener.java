/*
 * Settings-button handler for the framework dialog from showNoNetworkDialogWithKeyListener; it
 * opens the system Wi-Fi settings screen through the context captured at construction.
 */
package com.gallevio.baselib.network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WifiSettingsAlertListener implements DialogInterface.OnClickListener {
	final Context context;
	
	WifiSettingsAlertListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(wifiSettingsIntent);
	}
}
