/*
 * Opens the privacy policy in the shared web view activity by putting its url and title into the
 * launching intent.
 */
package com.gallevio.cloudlib.sns.login;

import android.os.Bundle;

import com.gallevio.baselib.common.SimpleWebViewActivity;
import com.gallevio.cloudlib.R;

/** The privacy policy page (string sns_privacy_url), opened by LoginTipsTextView's link. */
public class PrivacyActivity extends SimpleWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are added before super.onCreate runs, so the intent already holds them at
        // that point.
        getIntent().putExtra("param_url", getString(R.string.sns_privacy_url))
                .putExtra("param_title", getString(R.string.login_dialog_privacy_policy));
        super.onCreate(savedInstanceState);
    }
}
