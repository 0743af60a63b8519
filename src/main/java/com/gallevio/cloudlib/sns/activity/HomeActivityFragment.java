/*
 * Shows one activity's landing page in a WebView, with a title bar share button and a bottom join
 * button. When created with an item, loadContent loads the item's content URL directly. With no
 * item but a url, it first fetches an activity list through PostApi. A type 6 entry then opens a
 * ContestFragment; otherwise the first usable entry becomes the item and loadContent runs again. A
 * fetch that yields nothing usable falls back to a placeholder item with id -1, which loads the
 * error variant of the page. Page progress and load errors come back through MyWebViewClient,
 * which toggles the progress and error views.
 */
package com.gallevio.cloudlib.sns.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PageTracker;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.activity.contest.ContestFragment;
import com.gallevio.cloudlib.sns.stats.EventTracker;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;

import java.lang.ref.WeakReference;

public class HomeActivityFragment extends MainBaseFragment implements View.OnClickListener {
	private WebView webView;
	/**
	 * Activity being shown. It may start null and be replaced later by the result of the list
	 * fetch in loadContent.
	 */
	HomeActivityItem item;
	/**
	 * Used only when item is null: the address passed to PostApi.loadActivities.
	 */
	String url;
	View progressView;
	View errorView;
	private View bottomLayout;
	TextView button;
	/**
	 * Set once the join button is pressed. It stops onHide and onBackPressed from taking their
	 * not-joined paths.
	 */
	private boolean joined;
	private boolean hideBottomBar;

	public static HomeActivityFragment newInstance(HomeActivityItem item, boolean showBottomBar) {
		HomeActivityFragment fragment = new HomeActivityFragment();
		fragment.item = item;
		// Stored inverted so loadContent can read it directly when choosing the bottom bar
		// visibility.
		fragment.hideBottomBar = !showBottomBar;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.cloud_home_activity_fragment, container, false);
		webView = (WebView) view.findViewById(R.id.webview);
		((ViewGroup.MarginLayoutParams)webView.getLayoutParams()).setMargins(0,getTitleBarHeight(),0,0);
		progressView = view.findViewById(R.id.progress);
		errorView = view.findViewById(R.id.load_error_view);
		// Tapping the error view retries the load; see onClick.
		errorView.setOnClickListener(this);
		//error page  增加刷新功能
		WebSettings webSettings=webView.getSettings();
		// Pages come from the WebView cache when available, and the network is used only on a
		// cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		
		// The client holds the fragment weakly, so a page load still in flight does not keep a
		// destroyed fragment in memory.
		webView.setWebViewClient(new MyWebViewClient(this));

		bottomLayout = view.findViewById(R.id.layout_bottom);
		button = (TextView) bottomLayout.findViewById(R.id.button);
		// With no item yet, the button shows a default label. The fetch callback replaces it with
		// the adopted item's button text.
		button.setText(item == null ? "Create" : item.buttonText);
		button.setOnClickListener(this);

		// Runs after the views are found, because loadContent only touches views that are
		// non-null.
		loadContent();


		return view;
	}

	@Override
	protected final void onShow(boolean reload){
		super.onShow(reload);
		// Both trackers get the same page name, with -1 standing in for a missing item id.
		PageTracker.trackPage(getActivity(), "LandingPage/"+  ((item == null) ? -1 : item.id));
		//跟踪曝光
		EventTracker.getInstance().trackPage("LandingPage/"+  ((item == null) ? -1 : item.id));

		new StringBuilder("LandingPage/").append(item != null ? item.id : -1);
	}

	@Override
	protected final void onHide() {
		super.onHide();
		if (!joined) {
			new StringBuilder("LandingPage/").append((item == null) ? -1 : item.id);
		}
		refreshViewState();
		CloudConfig.getInstance();
		new StringBuilder("LandingPage_").append(item != null ? item.id : -1);
		refreshViewState();
	}

	
	@Override
	public final boolean isWebLoadEnabled() {
		return false;
	}

	@Override
	public final View createTitleBar(Context context) {
		TitleBarView mTitleBar = new TitleBarView(context);
		mTitleBar.setTitleName((item == null) ? null : item.name);
		mTitleBar.setBackClickListener(backClickListener);
		if(item != null) {
			// The share button is added only when an item exists. A fetched item gets it later
			// from loadContent.
			mTitleBar.setRightButton(R.drawable.icon_share, R.drawable.cloudlib_btn_back, this);
		}
		return mTitleBar;
	}

	@Override
	public void onClick(View v) {
		if(isAlive()) {
			// A retry without a network connection shows the no-network dialog instead of loading.
			if (v == errorView) {
				if (!NetworkUtils.hasConnectedNetwork(AppContext.getContext())) {
					NetworkUtils.showNoNetworkDialog(getActivity());
				}else {
					loadContent();
				}
			} else {
				if(v.getId() == R.id.right) {
					// Sharing needs content. The shared text is "description content" when a
					// description exists, otherwise just the content.
					if( item != null && item.content != null) {
						new StringBuilder("LandingPage/Share/").append(item.id);

						Long.valueOf(1);
						String share = item.description != null ? item.description + " " + item.content : item.content;
						Intent viewIntent = new Intent();
						viewIntent.setAction("android.intent.action.SEND");
						viewIntent.putExtra("android.intent.extra.TEXT", share);
						viewIntent.setType("text/plain");
						viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// With no app to handle the chooser, the share is silently dropped.
						try {
							startActivity(Intent.createChooser(viewIntent, null));
						} catch (ActivityNotFoundException e) {
						}
					}
				} else {
					// Marks the page as joined before leaving, so the back path taken by
					// onBackClick does not count as a plain back.
					joined = true;
					onBackClick();
					new StringBuilder("LandingPage/Join/").append(item == null ? -1 : item.id);

					Long.valueOf(1);
					if (item != null) {
						// Records under "LPshow_<id>" that this landing page was joined. With no
						// item, nothing is written.
						PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putInt("LPshow_" +
								String.valueOf(item.id), 1).apply();
					}
				}
			}
		}
	}

	@Override
	public final boolean onBackPressed() {
		if (!joined) {
			new StringBuilder("LandingPage/Back/").append(item == null ? -1 : item.id);

			Long.valueOf(1);
		}
		return super.onBackPressed();
	}

	final void loadContent() {
		// Three cases. With no item and a url, it fetches the activity list. With an item that has
		// content and a WebView, it loads the page. In every other case, including before
		// onCreateView has set webView, it does nothing.
		if (item == null) {
			if (url != null) {
				if (progressView != null)
					progressView.setVisibility(View.VISIBLE);
				if (errorView != null)
					errorView.setVisibility(View.GONE);
				if (bottomLayout != null)
					bottomLayout.setVisibility(View.GONE);
				PostApi.loadActivities(url, new ApiCallback() {
					@Override
					public void onSuccess(Object result) {
						HomeActivityItemList list = (HomeActivityItemList)result;
						super.onSuccess(result);
						boolean handled = false;
						// Results are ignored once the fragment is no longer alive, so no views of
						// a dead fragment are touched.
						if (url != null && isAlive()) {
							if (list != null && !list.isEmpty()) {
								for (HomeActivityItem i : list) {
									if (i != null) {
										String.valueOf(i.id);

										// A type 6 entry opens a contest screen. If its button
										// type is "camera" while the camera is disabled, the entry
										// is skipped and the loop tries the next one.
										if (i.type == 6) {
											if ("camera".equals(i.buttonType) && !CloudConfig.getInstance().isCameraEnabled()) {
												continue;
											} else {
												ContestFragment f = new ContestFragment();
												f.setActivityInfo(i);
												HomeActivityFragment.this.openFragment(f, false);
												handled = true;
											}
										} else {
											// Adopting the entry makes item non-null, so the
											// recursive loadContent takes the page-loading branch
											// instead of fetching again.
											item = i;
											loadContent();
											if (titleBar != null) {
												titleBar.setTitleName(i.name);
											}
											if (button != null) {
												button.setText(i.buttonText);
											}
											handled = true;
										}
										if (handled) {
											break;
										}
									}
								}
							}
							// Covers an empty list and a list where every entry was null or
							// skipped. The placeholder uses the url as content with id -1, so the
							// page loads with the error marker and no bottom bar.
							if (!handled) {
								item = new HomeActivityItem();
								item.id = -1;
								item.content = url;
								loadContent();
							}
						}
					}

					@Override
					public void onFailure(int solutionCode, Exception e) {
						super.onFailure(solutionCode, e);
						if(isAlive()) {
							if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
								progressView.setVisibility(View.GONE);
							}
							if (errorView != null && errorView.getVisibility() != View.VISIBLE)
								errorView.setVisibility(View.VISIBLE);
						}
					}
				}).build().bindTo(this);
			}
		} else if (item.content != null && webView != null) {
			if (progressView != null)
				progressView.setVisibility(View.VISIBLE);
			if (errorView != null)
				errorView.setVisibility(View.GONE);
			// An id of -1 marks the placeholder item built after an unusable fetch.
			boolean isGoodContent = item != null && item.id != -1;
			if (isGoodContent) {
				// Real content loads with the "#app" fragment; the placeholder case below appends
				// "#app|error" instead.
				webView.loadUrl(item.content + "#app");
				if (bottomLayout != null)
					bottomLayout.setVisibility(hideBottomBar ? View.GONE : View.VISIBLE);
				if(titleBar != null) {
					titleBar.setRightButton(R.drawable.icon_share, R.drawable.cloudlib_btn_back, this);
				}
			} else {
				webView.loadUrl(item.content + "#app|error");
				if (bottomLayout != null)
					bottomLayout.setVisibility(View.GONE);
			}
		}
	}

	static class MyWebViewClient extends WebViewClient {

		private final WeakReference<HomeActivityFragment> fragmentRef;

		public MyWebViewClient(HomeActivityFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			HomeActivityFragment fragment = fragmentRef.get();
			// Callbacks can arrive after the fragment is collected or detached; in either case the
			// views are not touched.
			if(fragment == null || !fragment.isAlive()) // not attach to Activity
				return;

			if(fragment.progressView != null && fragment.progressView.getVisibility() == View.VISIBLE){
				fragment.progressView.setVisibility(View.GONE);
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			HomeActivityFragment fragment = fragmentRef.get();
			if(fragment == null || !fragment.isAlive()) // not attach to Activity
				return;

			if (view != null) {
				// Replaces the WebView's own error page with a blank page so only the fragment's
				// error view shows.
				view.loadData("", "text/plain", "UTF-8");
			}
			if(fragment.progressView != null && fragment.progressView.getVisibility() == View.VISIBLE){
				fragment.progressView.setVisibility(View.GONE);
			}
			if(fragment.errorView != null && fragment.errorView.getVisibility() != View.VISIBLE)
				fragment.errorView.setVisibility(View.VISIBLE);

			new StringBuilder("error/").append(errorCode);

		}
	}

}
