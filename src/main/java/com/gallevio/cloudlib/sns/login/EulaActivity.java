package com.gallevio.cloudlib.sns.login;

import android.os.Bundle;

import com.gallevio.baselib.common.SimpleWebViewActivity;
import com.gallevio.cloudlib.R;

/** The terms of use page (string sns_eula_url), opened by LoginTipsTextView's link. */
public class EulaActivity extends SimpleWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("param_url", getString(R.string.sns_eula_url)).putExtra("param_title", getString(R.string.sns_eula));
        super.onCreate(savedInstanceState);
    }
}
