/*
 * Shows a promotional URL in the base web view fragment and counts successful store hand-offs by
 * entry point. The open method routes a URL: app URLs go to UrlHandler, Play Store URLs first try
 * UrlHandler, and anything else opens this fragment. The url, type and source are kept both in
 * fields and in the arguments Bundle. onCreateView restores them from the Bundle when the fragment
 * is recreated.
 */
package com.gallevio.cloudlib.sns.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gallevio.baselib.common.UrlHandler;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.main.MainBaseWebViewFragment;

import comroidapp.baselib.util.DebugLogger;

public class PromoteWebViewFragment extends MainBaseWebViewFragment {
	String url = "";
	int type = 0;
	String source = "";
	
	public static PromoteWebViewFragment newInstance(final String url, final int type, final String source) {
		PromoteWebViewFragment promoteWebViewFragment = new PromoteWebViewFragment();
		promoteWebViewFragment.url = url;
		promoteWebViewFragment.type = type;
		promoteWebViewFragment.source = source;
		// The arguments survive fragment recreation, while the fields set above do not.
		final Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("type", type);
		args.putString("source", source);
		promoteWebViewFragment.setArguments(args);
		
		return promoteWebViewFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		if (args != null) {
			// A key missing from the Bundle gives null for url and source, replacing the ""
			// defaults.
			url = args.getString("url");
			type = args.getInt("type", 0);
			source = args.getString("source");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected final String getUrl() {
		return url;
	}
	
	@Override
	public final boolean isWebLoadEnabled() {
		return false;
	}

	@Override
	protected final void onPageLoaded(WebView view, String url) {

	}

	@Override
	protected final void onUrlHandled() {
		final int type = this.type;
		final String source = this.source;
		final FragmentActivity activity = getActivity();

		// Without a source or an attached activity there is nothing to attribute, so nothing is
		// logged.
		if(TextUtils.isEmpty(source) || activity == null) {
			return ;
		}

		// type selects the entry point: 1 activities, 2 explorer guide, 3 home web card, 4 feed, 5
		// splash ad; any other value does nothing.
		switch (type) {
		case 1:
			DebugLogger.log("go to google play success from activity = " + source);
			
			new StringBuilder("Promote/GooglePlay/FromActivities/")
					.append(source);

			Long.valueOf(1);
			break;
		case 2:
			new StringBuilder("Promote/GooglePlay/FromExplorerGuide/")
					.append(source);

			Long.valueOf(1);
			
			DebugLogger.log("go to google play success from explorer guide = " + source);
			break;
		case 3:
			new StringBuilder("Promote/GooglePlay/FromHomeWebCard/")
					.append(source);

			Long.valueOf(1);
			break;
		case 4:
			new StringBuilder("Promote/GooglePlay/FromFeed/")
					.append(source);

			Long.valueOf(1);
			break;
		case 5:
			new StringBuilder("Splash/GooglePlay/FromSplashAd/")
					.append(source);
					
			Long.valueOf(1);
		default:
			break;
		}
	}
	
	public static void open(final String url, final MainBaseFragment mainBaseFragment, final String source,
								int type) {
		if (!TextUtils.isEmpty(url) && mainBaseFragment != null) {
			// App URLs are handed to UrlHandler and never open a web view.
			if (UrlHandler.isAppUrl(url)) {
				UrlHandler.handleUrl(mainBaseFragment.getActivity(), url, "", false);
				return;
			}

			// Only URLs starting with the Play Store prefix are offered to UrlHandler first.
			final boolean isGooglePlayUrl = !TextUtils.isEmpty(url) && url.startsWith("https://play.google.com/store/");

			if(!isGooglePlayUrl || !UrlHandler.handleUrl(mainBaseFragment.getActivity(), url, "", false)) {
				mainBaseFragment.openFragment(PromoteWebViewFragment.newInstance(url, type, source), true);
			}
		}
	}

	@Override
	protected final void onShow(final boolean reload) {
		super.onShow(reload);
	}

	@Override
	protected final void onHide() {
		super.onHide();
	}
}
