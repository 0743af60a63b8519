/*
 * Builds the standard social-login dialog, and on each show request decides from the A/B test
 * group whether to display it or hand off to NewLoginDialogFragment. The static show methods fill
 * the new fragment's inherited fields (source page, layout type, page name, callback, start time)
 * before it is attached, and onCreateView then wires the login buttons to one shared click
 * listener. That listener routes taps to the email screen, to provider login in the base class, or
 * expands the hidden row of other options; background taps and the back key both close the dialog
 * through dismissWithResult with different codes.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.view.TypefacedTextView;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;

import comroidapp.baselib.util.AbTestHelper;

public class NormalLoginDialogFragment extends LoginDialogFragmentBase
{
	TypefacedTextView moreLoginOptionButton;
	LinearLayout otherWayLayout;

	/**
	 * Both overloads stamp the current time as the start time and discard the result of
	 * showWithTimestamp, so they return false even when a dialog appears; this one passes layout
	 * type 0.
	 */
	public static boolean show(FragmentActivity activity, LoginCallback callback, String pageName, int sourcePage)
	{
		showWithTimestamp(activity, callback, pageName, System.currentTimeMillis(), sourcePage, 0);
		return false;
	}

	public static boolean show(FragmentActivity activity, LoginCallback callback, String pageName, int sourcePage,int type)
	{
		showWithTimestamp(activity, callback, pageName, System.currentTimeMillis(), sourcePage, type);
		return false;
	}

	public static boolean showWithTimestamp(FragmentActivity activity, LoginCallback callback, String pageName, long startTime, int sourcePage, int type)
	{
		int groupId = AbTestHelper.getGroup();
		// Group 2 goes straight to the other dialog, skipping the 500 ms guard below and leaving
		// lastShowTime untouched.
		if (groupId == 2)
		{
			NewLoginDialogFragment.showDialog(activity, callback, pageName, startTime, sourcePage, type);
			return true;
		}

		// ignore repeated requests within 500 ms
		long curTime = System.currentTimeMillis();
		long past_time = curTime - lastShowTime;
		if (past_time < 500)
			return false;

		// lastShowTime is read from this static method, so the throttle is shared by all
		// instances; e.g. a call 300 ms after a shown dialog returns false and shows nothing,
		// while one 600 ms later shows a new one.
		lastShowTime = curTime;
		NormalLoginDialogFragment newFragment = new NormalLoginDialogFragment();
		newFragment.sourcePage = sourcePage;
		newFragment.layoutType = type;
		newFragment.pageName = pageName;
		newFragment.listener = callback;
		newFragment.startTime = startTime;
		DialogHelper.showFragment(activity.getSupportFragmentManager(), newFragment, NormalLoginDialogFragment.class.getSimpleName());
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.cloudlib_fragment_normal_login, container);

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.login_dialog_layout);
		layout.setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				// tap on the background around the dialog
				dismissWithResult(100);
			}
		});

		LinearLayout mainPanel = (LinearLayout) view.findViewById(R.id.login_dialog_content);
		// An empty listener makes the content panel consume its own taps, so touches inside the
		// dialog do not fall through to the background layout and dismiss it.
		mainPanel.setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v) { }
		});

		View fbLoginButton = view.findViewById(R.id.explore_login_btn_fb);
		fbLoginButton.setOnClickListener(clickListener);
		View igLoginButton = view.findViewById(R.id.explore_login_btn_ig);
		igLoginButton.setOnClickListener(clickListener);
		View googleLoginButton = view.findViewById(R.id.explore_login_btn_g);
		if (CloudConfig.getInstance().isGoogleLoginEnabled(AppContext.get()))
		{
			googleLoginButton.setOnClickListener(clickListener);
		}
		else
		{
			googleLoginButton.setVisibility(View.GONE);
		}

		view.findViewById(R.id.sign_up_email).setOnClickListener(clickListener);

		otherWayLayout = (LinearLayout)view.findViewById(R.id.splash_login_other_way_layout);
		moreLoginOptionButton = (TypefacedTextView)view.findViewById(R.id.more_login_option_btn);
		String text = moreLoginOptionButton.getText().toString();
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
		moreLoginOptionButton.setText(spannable);
		moreLoginOptionButton.setOnClickListener(clickListener);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent keyEvent)
			{
				boolean handled = false;
				// Returning true for back consumes the key so the dialog's own cancel handling
				// does not also run after dismissWithResult.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					dismissWithResult(101);
					handled = true;
				}
				return handled;
			}
		});

		return view;
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The options button hides itself and reveals the extra login row; it does not start a
			// login.
			if (v.getId() == R.id.more_login_option_btn)
			{
				moreLoginOptionButton.setVisibility(View.GONE);
				otherWayLayout.setVisibility(View.VISIBLE);
				CloudConfig config = CloudConfig.getInstance();
				int type = layoutType;
			}
			else if (v.getId() == R.id.sign_up_email)
			{
				openEmailLogin();
			}
			else
			{
				loginWithProvider(v);
			}
		}
	};
}
