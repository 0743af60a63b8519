/*
 * Web view client for the ad's in-app browser dialog that keeps the dialog's loading flag, current
 * URL and progress bar in step with page loads. shouldOverrideUrlLoading sets the redirecting
 * flag, onPageStarted reads it to skip showing the bar, and onPageFinished clears it.
 */
package com.elderix.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;

class WebPageClient extends WebViewClient {

    final AdWebDialog owner;

    WebPageClient(final AdWebDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        this.owner.redirecting = true;
        // Returning false lets the web view load the URL itself; setting the flag is the only
        // effect.
        return false;
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        super.onReceivedSslError(view, handler, error);
        // Cancelling refuses the certificate so the page does not load; the title turns multi-line
        // to fit the URL under the warning.
        handler.cancel();
        this.owner.titleText.setSingleLine(false);
        this.owner.titleText.setTextColor(Color.parseColor("#FF0000"));
        this.owner.titleText.setText("Your connection is not private \n" + this.owner.targetUrl);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        this.owner.loading = true;

        this.owner.progressView.clearAnimation();
        // progress bar is shown only for loads not started through shouldOverrideUrlLoading
        if (!this.owner.redirecting) {
            ViewHelper.setAlpha(this.owner.progressView, 1.0f);
            this.owner.progressView.setVisibility(View.VISIBLE);
        }

        this.owner.currentUrl = url;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        try {
            this.owner.loading = false;
            this.owner.redirecting = false;
            AdWebDialog.onPageLoaded(this.owner, view);
            // The bar fades over 500 ms and FadeOutListener then hides and resets it; exceptions
            // here are swallowed.
            ViewPropertyAnimator.animate(this.owner.progressView).alpha(0.0f).setDuration(500L).setListener(new FadeOutListener(this)).start();

        } catch (final Exception e) {
        }
    }

}
