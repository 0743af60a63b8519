/*
 * Shows the URL from the launching intent in an AdWebDialog, and finishes at once when the extra
 * is missing or empty. Resume, pause and destroy are passed on to the dialog, and the dialog gets
 * the first chance to handle back.
 */
package com.torrobex.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.elderix.sdk.AdWebDialog;

/**
 * Opens an ad's click URL (extra "mUrlPath") in the SDK's in-app browser.
 */
public class WebViewActivity extends Activity {
    public static final String EXTRA_URL = "mUrlPath";
    private AdWebDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        // Finishing here leaves dialog null, which is why every later lifecycle method checks it.
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        dialog = new AdWebDialog(this, url);
        dialog.show();
    }

    public final AdWebDialog getDialog() {
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dialog != null) {
            dialog.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (dialog != null) {
            // The dialog is paused before the activity's own onPause, and destroyed before
            // onDestroy.
            dialog.onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // When goBack returns false, or there is no dialog, back closes the activity as usual.
        if (dialog == null || !dialog.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.destroy();
        }
        super.onDestroy();
    }
}
