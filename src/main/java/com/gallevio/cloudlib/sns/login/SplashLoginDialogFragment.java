/*
 * Builds the splash-style social-login dialog: provider and email buttons plus a square circle
 * area holding a ScrollingSplashView. The picture's size is computed from the screen width before
 * setupScroll runs, mask views are raised above it, and onDestroy stops its timer and recycles its
 * bitmap.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;

import comroidapp.baselib.util.DebugLogger;
import comroidapp.baselib.util.ScreenInfo;
import comroidapp.baselib.util.ScreenUtil;

public class SplashLoginDialogFragment extends LoginDialogFragmentBase
{
	// auto-scrolling picture inside the circle
	ScrollingSplashView splashPicView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// inflate layout
		View v = inflater.inflate(R.layout.cloudlib_fragment_splash_login, container);

		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.login_dialog_layout);
		layout.setOnClickListener(new View.OnClickListener()
			{
				public final void onClick(View v)
				{
					// tap on the background around the dialog
					dismissWithResult(100);
				}
			});

		View fbLoginButton = v.findViewById(R.id.explore_login_btn_fb);
		fbLoginButton.setOnClickListener(clickListener);
		View igLoginButton = v.findViewById(R.id.explore_login_btn_ig);
		igLoginButton.setOnClickListener(clickListener);
		View googleLoginButton = v.findViewById(R.id.explore_login_btn_g);
		if (CloudConfig.getInstance().isGoogleLoginEnabled(AppContext.get()))
		{
			googleLoginButton.setOnClickListener(clickListener);
		}
		else
		{
			googleLoginButton.setVisibility(View.GONE);
		}

		v.findViewById(R.id.sign_up_email).setOnClickListener(clickListener);

		CornerLayout circleLayout = (CornerLayout)v.findViewById(R.id.splash_login_circle_layout);
		splashPicView = new ScrollingSplashView(getContext(), R.drawable.img_login_window);
		ScreenInfo screenInfo = ScreenUtil.getScreenInfo(getContext());
		// 30dp margin on each side
		float margin = screenInfo.density * 30.0f;
		// The margin is rounded to whole pixels before doubling; e.g. density 3 on a 1080 px
		// screen gives 90 px per side and a 900 px square.
		int cWidth = screenInfo.widthPixels - (int)(margin + 0.5)*2;
		DebugLogger.log("--------- splash pic width = " + cWidth);
		ViewGroup.LayoutParams params = circleLayout.getLayoutParams();
		params.width = cWidth;
		params.height = cWidth;
		circleLayout.addView(splashPicView);
		// setupScroll needs the final square size, so it gets the same cWidth set on the layout
		// params.
		splashPicView.setupScroll(cWidth, cWidth);
		View circleMaskIcon = circleLayout.findViewById(R.id.circle_mask_logo);
		// Later children draw over earlier ones, so moving the logo and then the mask to the front
		// keeps both above the picture just added, with the mask on top.
		circleMaskIcon.bringToFront();
		View circleMask = circleLayout.findViewById(R.id.circle_mask);
		circleMask.bringToFront();

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent keyEvent)
			{
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					dismissWithResult(101);
					handled = true;
				}
				return handled;
			}
		});

		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// stop scrolling and release the picture
		ScrollingSplashView picView = splashPicView;
		if (picView.scrollTimer != null)
		{
			picView.scrollTimer.cancel();
			picView.scrollTimer = null;
		}
		if (picView.topImage != null)
		{
			picView.topImage.setImageBitmap(null);
			picView.topImage = null;
		}
		if (picView.bottomImage != null)
		{
			picView.bottomImage.setImageBitmap(null);
			picView.bottomImage = null;
		}
		if (picView.bitmap != null && !picView.bitmap.isRecycled())
		{
			picView.bitmap.recycle();
			picView.bitmap = null;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Unlike the normal dialog there is no options button, so every other view using this
			// listener is a login provider button.
			if (v.getId() == R.id.sign_up_email)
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
