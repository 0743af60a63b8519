/*
 * Full-page login screen. It wires the Instagram, Facebook and email sign-up buttons, and the
 * Google button only when CloudConfig enables it. A local broadcast receiver, registered in
 * onCreate and removed in onDestroy, closes the page when a sign-in succeeds. On each resume the
 * page refreshes sync for a user who is already logged in, and records this page as the login
 * source. A click on an email id opens that email screen. A click on any other id except
 * option_btn goes to KeyboardUtil.handleLoginClick as a provider login.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.baselib.report.EventLogger;
import com.gallevio.baselib.stats.LoginStats;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.main.LoginArgs;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.stats.EventTracker;

public class LoginFragment extends MainBaseFragment implements View.OnClickListener {

    private String pageName;
    private View optionButton;
    /** A sign-in, with a provider here or by email from here, closes the screen. */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            close();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered for the whole life of the fragment, not only while it is
        // visible, so a success broadcast closes the page even when it is in the background.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(loginReceiver,
                new IntentFilter(SignUpRequest.ACTION_LOGIN_SUCCESS));
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps close() from running on a destroyed fragment.
        // Without this step, LocalBroadcastManager would keep holding the receiver, and through it
        // the fragment.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (KeyboardUtil.isLoggedIn(getActivity())) {
            SyncManager.getInstance().notifyReLoginRefresh();
        }
        EventLogger.log(6, 3, 0);
        // This static is set again on every resume, so a login that follows is attributed to
        // source 3 until another screen overwrites the value.
        LoginStats.loginSource = 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.cloudlib_explore_login_ins,
                container, false);

        optionButton = v.findViewById(R.id.option_btn);
        optionButton.setOnClickListener(this);
        View emailLogin = v.findViewById(R.id.sign_up_email);
        emailLogin.setOnClickListener(this);
        View btnIg = v.findViewById(R.id.explore_login_btn_ig);
        btnIg.setOnClickListener(this);

        View btnFb = v.findViewById(R.id.explore_login_btn_fb);
        btnFb.setOnClickListener(this);

        View btnG = v.findViewById(R.id.explore_login_btn_g);
        if (CloudConfig.getInstance().isGoogleLoginEnabled(AppContext.getContext())) {
            btnG.setOnClickListener(this);
        } else {
            btnG.setVisibility(View.GONE);
        }

        EventTracker.getInstance().trackEvent(pageName, 1);
        return v;
    }

    @Override
    public final View createTitleBar(Context context) {
        // The null check comes first so equals cannot throw. Only this page name gets a title bar
        // with a back button.
        if (pageName != null &&
                pageName.equals("Notification_Login_Page")) {
            titleBar = new TitleBarView(context);
            titleBar.setBackClickListener(backClickListener);
            titleBar.setTitleName(getString(R.string.notification_list_page_title));
            return titleBar;
        }
        return null;
    }

    @Override
    protected final boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both email branches launch through SimpleFragmentActivity with source 3. They pass the
        // current time as the start time, because this page has no startTime field.
        if (v.getId() == R.id.login_email) {
            int source = LoginArgs.emailLoginType;
            final String pageNameEmail = pageName + "/EmailLogin";
            SimpleFragmentActivity.launch(getActivity(), EmailLoginFragment.class.getName(),
                    LoginEventHelper.buildArguments(System.currentTimeMillis()), 3);
            EventLogger.log(2, 3, 3);
        } else if (v.getId() == R.id.sign_up_email) {
            int source = LoginArgs.emailSignUpType;
            final String pageNameEmail = pageName + "/EmailSignUp";
            SimpleFragmentActivity.launch(getActivity(), EmailSignUpFragment.class.getName(),
                    LoginEventHelper.buildArguments(System.currentTimeMillis()), 3);
        } else if (v.getId() != R.id.option_btn && mainPage != null && !isBusy()) {
            int resultCode = KeyboardUtil.handleLoginClick(getActivity(), pageName, v.getId(), 3);
            // Only a positive code is stored. Zero or a negative code leaves the earlier value in
            // LoginArgs untouched.
            if (resultCode > 0) {
                LoginArgs.setResultCode(resultCode);
            }
        }
    }
}
