/*
 * Checks the no-network path of NetworkUtils. With every network marked disconnected,
 * hasConnectedNetwork returns false and showNoNetworkDialog shows one alert with the no-connection
 * message. A second call while that alert is up adds no new dialog. Clicking its positive button
 * opens the Wi-Fi settings screen, closes the dialog and clears the static dialogShowing flag.
 */
package com.gallevio.baselib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.gallevio.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void noNetworkDialogOpensWifiSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking every network info as disconnected leaves no network that the connectivity
        // manager reports as connected.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }

        assertFalse(NetworkUtils.hasConnectedNetwork(activity));
        NetworkUtils.showNoNetworkDialog(activity);
        // getLatestAlertDialog returns the most recent alert dialog that Robolectric saw being
        // shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.base_no_network_connection_toast),
                shadowOf(dialog).getMessage().toString());

        // A second call while it is up shows no second dialog.
        NetworkUtils.showNoNetworkDialog(activity);
        // Getting the same dialog object back shows that the second call built no new one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted to the main looper before the outcome is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        // dialogShowing is static and shared across the process, so the test requires it to be
        // reset once the dialog is closed.
        assertFalse(NetworkUtils.dialogShowing);
    }
}
