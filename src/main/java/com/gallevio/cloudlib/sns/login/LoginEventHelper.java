/*
 * Static helpers shared by the login screens: they pass a serial id between screens under one key,
 * announce a login cancel to local receivers, swap fragments into the activity's container, and
 * show two simple alert dialogs. The methods keep no state beyond the two key strings and can be
 * called in any order.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.R;

public final class LoginEventHelper
{
	private static String serialIdKey = "login_event_serial_id";

	private static final String ACTION_LOGIN_CANCEL = "action_login_cancel";

	/**
	 * Returns null rather than an empty Bundle when serialId is 0, so 0 means "no serial id";
	 * getSerialId reads the same key back from Intent extras and also yields 0 when nothing was
	 * stored or the intent is null.
	 */
	public static Bundle buildArguments(long serialId)
	{
		Bundle arguments = null;
		if (serialId != 0)
		{
			arguments = new Bundle();
			arguments.putLong(serialIdKey, serialId);
		}
		return arguments;
	}

	static long getSerialId(Intent data)
	{
		if (data != null)
		{
			return data.getLongExtra(serialIdKey, 0);
		}
		return 0;
	}

	static void sendLoginCancelBroadcast()
	{
		Intent intent = new Intent(ACTION_LOGIN_CANCEL);
		// Uses the app-wide context, so sending does not depend on any activity being alive; only
		// receivers registered with LocalBroadcastManager in this process for the cancel action
		// get it.
		LocalBroadcastManager.getInstance(AppContext.get()).sendBroadcast(intent);
	}

	static void replaceWithFragment(FragmentActivity activity, Fragment fragment)
	{
		if (activity == null || fragment == null || activity.isFinishing())
			return;
		FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
		// Adding to the back stack lets the back key return to the fragment that was replaced.
		transaction.addToBackStack(null);
		// Allowing state loss lets this run even after the activity saved its state, at the cost
		// that the change may not be restored after recreation.
		transaction.commitAllowingStateLoss();
	}

	static void showAccountNotExistDialog(FragmentActivity activity, CharSequence account)
	{
		if (activity != null)
		{
			android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity);
			dialog.setMessage(R.string.the_account_not_exist);
			dialog.setPositiveButton(R.string.intl_pg_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	static void showEmailFormatErrorDialog(FragmentActivity activity)
	{
		if (activity != null)
		{
			android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity);
			dialog.setMessage(R.string.sns_error_email_format);
			dialog.setPositiveButton(R.string.sns_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	
}
