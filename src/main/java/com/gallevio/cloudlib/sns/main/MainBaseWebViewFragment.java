/*
 * Base fragment that hosts a WebView below a title bar and loads the page URL supplied by a
 * subclass. onCreateView builds the view, configures the WebView settings and chrome client, and
 * installs the shared webViewClient along with back-key and touch listeners. Only after that does
 * it start the first load. App-specific URLs are routed to UrlHandler instead of the WebView. Page
 * completion calls the subclass's onPageLoaded hook and then copies the page title into the title
 * bar. Load errors stop loading and reveal an error view whose click may show a no-network dialog.
 */
package com.gallevio.cloudlib.sns.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.UrlHandler;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.TitleBarView;
import comroidapp.baselib.util.DebugLogger;

public abstract class MainBaseWebViewFragment extends MainBaseFragment implements View.OnClickListener {
   ProgressBar progressBar;
   TitleBarView titleBar;
   WebView webView;
   private View errorView;
   /**
    * The field is not final, so onCreateView checks it for null before installing it.
    */
   WebViewClient webViewClient = new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         DebugLogger.log("shouldOverrideUrlLoading url = " + url);
         boolean isHandled = false;
         // Returns true for every app URL, even if UrlHandler fails, so the WebView never
         // navigates to such URLs itself; onUrlHandled runs only when the handler reports success.
         if (isAppUrl(url)) {
            if (UrlHandler.handleUrl(MainBaseWebViewFragment.this.getActivity(), url, "", false)) {
               MainBaseWebViewFragment.this.onUrlHandled();
            }
            isHandled = true;
         }
         return isHandled;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         MainBaseWebViewFragment.this.showLoadError(view);
      }

      @Override
      public void onPageFinished(WebView webView, String url) {
         // The subclass hook runs before the title update; an empty or missing page title leaves
         // the current title bar text in place.
         MainBaseWebViewFragment.this.onPageLoaded(webView, url);
         if (MainBaseWebViewFragment.this.titleBar != null && webView != null && !TextUtils.isEmpty(webView.getTitle())) {
            MainBaseWebViewFragment.this.titleBar.setTitleName(webView.getTitle());
         }
      }
   };

   @Override
   public final View createTitleBar(Context context) {
      // Overwrites titleBar, which onPageFinished later uses; the back button is wired to the
      // inherited backClickListener.
      titleBar = new TitleBarView(context);
      titleBar.setBackClickListener(backClickListener);
      return titleBar;
   }

   @Override
   public boolean isWebLoadEnabled() {
      return false;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.cloudlib_webview_fragment, container, false);
      webView = (WebView) view.findViewById(R.id.webview_container);
      ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).setMargins(0, getTopBarHeight(), 0, 0);
      progressBar = (ProgressBar) view.findViewById(R.id.webview_loading);
      errorView = view.findViewById(R.id.webveiw_load_error);
      errorView.setOnClickListener(this);
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setSupportZoom(false);
      webSettings.setBuiltInZoomControls(false);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setAllowFileAccess(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setDatabaseEnabled(true);
      // Pages are always fetched fresh rather than served from the WebView cache.
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      // setDisplayZoomControls exists only from API 11, hence the version guard.
      if (Build.VERSION.SDK_INT >= 11) {
         webSettings.setDisplayZoomControls(false);
      }

      webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public void onProgressChanged(WebView view, int progress) {
            if (MainBaseWebViewFragment.this.progressBar != null) {
               // The bar is made visible on each progress change and then hidden once progress
               // reaches 100; 8 is View.GONE.
               MainBaseWebViewFragment.this.progressBar.setVisibility(View.VISIBLE);
               MainBaseWebViewFragment.this.progressBar.setProgress(progress);
               if (progress == 100) {
                  MainBaseWebViewFragment.this.progressBar.setVisibility(8);
               }
            }

            super.onProgressChanged(view, progress);
         }

         @Override
         public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks console messages as handled, so the WebView does not log them
            // by default.
            return true;
         }

         @Override
         public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Cancelling the JsResult releases the page script without a dialog, and a short toast
            // shows the alert text instead.
            result.cancel();
            Toast.makeText(MainBaseWebViewFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
            return true;
         }
      }
      );
      if (webViewClient != null) {
         webView.setWebViewClient(webViewClient);
      }

      webView.setOnKeyListener(new OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isHandled = false;
            // Back navigates the WebView history only on key down and only when history exists.
            // Otherwise it returns false, so back reaches the fragment or activity.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView
                  .canGoBack()) {
               webView.goBack();
               isHandled = true;
            }

            return isHandled;
         }
      });
      webView.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               // Scrolls one pixel down and immediately restores the saved offset, leaving the
               // position unchanged. Returning false lets the WebView still receive the touch.
               int scrollY = webView.getScrollY();
               webView.scrollTo(webView.getScrollX(), webView.getScrollY() + 1);
               webView.scrollTo(webView.getScrollX(), scrollY);
            }

            return false;
         }
      });
      // Loaded last, so the first request already goes through the chrome client and webViewClient
      // set above.
      String url = this.getUrl();
      webView.loadUrl(url);
      return view;
   }

   protected abstract String getUrl();

   @Override
   public void onClick(View view) {
      // Nothing happens unless the page is active, the error view was clicked, and no network is
      // connected; the click does not reload the page.
      if (this.isPageActive() && view.getId() == R.id.webveiw_load_error && !NetworkUtils
            .hasConnectedNetwork(AppContext.getContext())) {
         NetworkUtils.showNoNetworkDialog(this.getActivity());
      }
   }

   public static boolean isAppUrl(String url) {
      return UrlHandler.isAppUrl(url);
   }

   protected void onUrlHandled() {
   }

   protected abstract void onPageLoaded(WebView webView, String url);

   /**
    * Stops the failing load before revealing the error view. errorView is null until onCreateView
    * has run.
    */
   protected final void showLoadError(WebView webView) {
      webView.stopLoading();
      if (errorView != null) {
         errorView.setVisibility(View.VISIBLE);
      }
   }
}
