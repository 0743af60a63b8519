/*
 * Shows one URL in a WebView under a toolbar whose title and up button come from the launch
 * extras. The URL and title travel through the intent and are copied into the saved state, so
 * onCreate reads them from whichever bundle is present. JavaScript is on, links load inside the
 * view, and the view is torn down in onDestroy.
 */
package com.gallevio.baselib.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallevio.baselib.R;
import com.gallevio.baselib.view.NonLeakingWebView;

public class SimpleWebViewActivity extends AppCompatActivity {
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("param_url", url);
        intent.putExtra("param_title", title);
        context.startActivity(intent);
    }

    private NonLeakingWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (NonLeakingWebView) findViewById(R.id.webView);

        if (savedInstanceState == null) {
            // On first launch the intent extras stand in for saved state, since both use the same
            // keys.
            savedInstanceState = getIntent().getExtras();
        }
        final String url = savedInstanceState.getString("param_url");
        final String title = savedInstanceState.getString("param_title");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty or missing title leaves the action bar's default title.
        if (!TextUtils.isEmpty(title))
            getSupportActionBar().setTitle(title);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view keeps navigation inside this activity instead
                // of handing it to another app.
                view.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are copied from the intent, so the first URL is saved, not the page the user
        // navigated to.
        outState.putString("param_url", getIntent().getStringExtra("param_url"));
        outState.putString("param_title", getIntent().getStringExtra("param_title"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }
}
