package com.gallevio.cloudlib.sns.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly, so a WebView that outlives the fragment does not keep it reachable.
 */
class HomeActivityFragment$MyWebViewClient extends WebViewClient {

		private final WeakReference<HomeActivityFragment> fragmentRef;

		public HomeActivityFragment$MyWebViewClient(HomeActivityFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			HomeActivityFragment fragment = fragmentRef.get();
			// Callbacks after the fragment is collected or detached are dropped.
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
				// Replaces the failed page with empty text so only errorView is visible.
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
