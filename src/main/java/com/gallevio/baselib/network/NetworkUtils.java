/*
 * Shows the no-network alert dialog in several variants and checks connectivity, clears cookies
 * and turns off HTTP keep-alive on old platforms. Each dialog variant builds the same title,
 * message, Settings and Cancel buttons, using the support-library AlertDialog when the context is
 * an AppCompatActivity and the framework one otherwise. Only showNoNetworkDialog guards against
 * stacking: it sets the shared dialogShowing flag and relies on DismissResetListener to clear it
 * when the dialog closes. The other variants show a new dialog on every call and let callers
 * supply the key handler and button actions.
 */
package com.gallevio.baselib.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.gallevio.baselib.R;
import com.gallevio.baselib.common.AppContext;

public final class NetworkUtils {
	/**
	 * True from the moment showNoNetworkDialog starts building a dialog until DismissResetListener
	 * sees it dismissed; package-private so that listener can reset it.
	 */
	static boolean dialogShowing = false;

	public static void showNoNetworkDialog(
			final Context context) {
		// A second call while the dialog is up, or a null context, returns without showing
		// anything; the flag is set only after this check, so a null context never leaves it stuck
		// true.
		if(dialogShowing || null == context) return;
		dialogShowing = true;
		// One dismiss listener serves both branches; it fires on button presses and on any other
		// dismissal, so the flag is cleared however the dialog closes.
		DialogInterface.OnDismissListener listener = new DismissResetListener();
		if (null != context) {
			// AppCompat activities get the support-library dialog; every other context, including
			// a plain Activity, gets the framework dialog.
			if (!(context instanceof AppCompatActivity)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Null means no key listener, so key handling stays at the dialog default.
				builder.setOnKeyListener(null);
				builder.setTitle(context.getString(R.string.base_connect_failed))
						.setMessage(
								context.getString(R.string.base_no_network_connection_toast))
						.setPositiveButton(
								context.getString(R.string.base_setting),
								new WifiSettingsListener(context))
						.setNegativeButton(context.getString(R.string.base_cancel),
								new DismissClickListener());
				AlertDialog dialog = builder.create();
				// The dismiss listener goes on the built dialog before show, so no dismissal can
				// happen without it.
				dialog.setOnDismissListener(listener);
				dialog.show();
			} else {
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
				builder.setOnKeyListener((DialogInterface.OnKeyListener) null);
				builder.setTitle(context.getString(R.string.base_connect_failed))
						.setMessage(context
								.getString(R.string.base_no_network_connection_toast))
						.setPositiveButton(context.getString(R.string.base_setting),
								new WifiSettingsV7Listener(context))
						.setNegativeButton(context.getString(R.string.base_cancel),
								new DismissOnlyClickListener());
				android.support.v7.app.AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(listener);
				dialog.show();
			}
		}
	}

	/**
	 * Same dialog without the single-instance guard; forwardListener, which may be null, runs
	 * after Cancel dismisses the dialog.
	 */
	public static void showNoNetworkDialogWithListener(
			final Context context,
			final DialogInterface.OnClickListener forwardListener) {
		showNoNetworkDialogWithKeyListener(context, forwardListener, null);
	}

	/**
	 * Builds and shows in one chain, so the caller gets no dialog handle and dialogShowing is
	 * neither checked nor set; a null keyListener keeps default key handling.
	 */
	public static void showNoNetworkDialogWithKeyListener(
			final Context context,
			final DialogInterface.OnClickListener forwardListener,
			final DialogInterface.OnKeyListener keyListener) {
		if (null != context) {
			if (!(context instanceof AppCompatActivity)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setOnKeyListener(keyListener);
				builder.setTitle(context.getString(R.string.base_connect_failed))
						.setMessage(
								context.getString(R.string.base_no_network_connection_toast))
						.setPositiveButton(
								context.getString(R.string.base_setting),
								new WifiSettingsAlertListener(context))
						.setNegativeButton(
								context.getString(R.string.base_cancel),
								new DismissThenForwardListener(forwardListener))
						.show();
			} else {
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
				builder.setOnKeyListener(keyListener);
				builder.setTitle(context.getString(R.string.base_connect_failed))
						.setMessage(context
								.getString(R.string.base_no_network_connection_toast))
						.setPositiveButton(context.getString(R.string.base_setting),
								new WifiSettingsAppCompatListener(context))
						.setNegativeButton(context.getString(R.string.base_cancel),
								new DismissThenForwardV7Listener(forwardListener))
						.show();
			}
		}
	}

	/**
	 * Left maps to the Settings (positive) button and right to Cancel (negative); either may be
	 * null.
	 */
	public static void showNoNetworkDialogWithListeners(
			final Context context,
			final DialogInterface.OnClickListener leftOnClickListener,
			final DialogInterface.OnClickListener rightOnClickListener) {
		showNoNetworkDialogWithAllListeners(context, leftOnClickListener,
				rightOnClickListener, null);
	}

	/**
	 * Both button listeners and keyListener are passed through as given, with no wrapping and no
	 * single-instance guard.
	 */
	public static void showNoNetworkDialogWithAllListeners(
			final Context context,
			final DialogInterface.OnClickListener leftOnClickListener,
			final DialogInterface.OnClickListener rightOnClickListener,
			final DialogInterface.OnKeyListener keyListener) {
		if (null != context) {
			if (!(context instanceof AppCompatActivity)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setOnKeyListener(keyListener);
				builder.setTitle(context.getString(R.string.base_connect_failed))
						.setMessage(
								context.getString(R.string.base_no_network_connection_toast))
						.setPositiveButton(
								context.getString(R.string.base_setting),
								leftOnClickListener)
						.setNegativeButton(
								context.getString(R.string.base_cancel),
								rightOnClickListener)
						.show();
			} else {
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
				builder.setOnKeyListener(keyListener);
				builder.setTitle(context.getString(R.string.base_connect_failed))
						.setMessage(context
								.getString(R.string.base_no_network_connection_toast))
						.setPositiveButton(context.getString(R.string.base_setting),
								leftOnClickListener)
						.setNegativeButton(context.getString(R.string.base_cancel),
								rightOnClickListener).show();
			}
		}
	}

	/**
	 * 返回当前网络正在使用中
	 */
	public static boolean hasConnectedNetwork(Context mContext) {
		// Without a context the connectivity service cannot be reached, so no network is reported.
		if (null == mContext) {
			return false;
		}

		boolean hasNet = false;
		// Activities are swapped for their application context for the service lookup; other
		// contexts are used as they are.
		final Context context = (mContext instanceof Activity ? ((Activity) mContext)
				.getApplicationContext() : mContext);

		final ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == connManager) {
			return false;
		}

		// Every network the system knows of is checked, not only the active one; the first
		// CONNECTED entry ends the loop, e.g. Wi-Fi CONNECTED with mobile DISCONNECTED gives true.
		NetworkInfo[] info = connManager.getAllNetworkInfo();
		if (info != null) {
			for (NetworkInfo anInfo : info) {
				if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
					hasNet = true;
					break;
				}
			}
		}

		return hasNet;
	}

	/**
	 * Uses the context held by AppContext, so callers need not pass one.
	 */
	public static boolean isNetworkAvailable() {
		return hasConnectedNetwork(AppContext.getContext()
				.getApplicationContext());
	}

	public static boolean isNetworkAvailable(Context context) {
		return hasConnectedNetwork(context);
	}

	/**
	 * The single-instance no-network dialog.
	 */
	public static void showNetworkError(Context context) {
		showNoNetworkDialog(context);
	}

	/**
	 * The no-network dialog whose Cancel also calls forwardListener when it is non-null.
	 */
	public static void showNetworkError(Context context, DialogInterface.OnClickListener forwardListener) {
		showNoNetworkDialogWithListener(context, forwardListener);
	}

	/**
	 * Opens the system Wi-Fi settings, as the dialogs' Settings button does.
	 */
	public static void openNetworkSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * Unlike hasConnectedNetwork, only the active network counts and it must be Wi-Fi; no active
	 * network gives false. Needs a non-null context.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		// The sync manager is created for this context before CookieManager removes every stored
		// cookie.
		CookieSyncManager.createInstance(context);
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();
	}

	public static void disableKeepAliveOnOldSdk() {
		// Keep-alive is turned off only on API level 8 and below, by setting the process-wide
		// http.keepAlive property.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
