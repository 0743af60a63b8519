/*
 * Checks the email and password form, then sends the login and waits for its local broadcast on
 * LoginReceiver. Each request carries this fragment's hashCode as its requestCode, and the
 * receiver drops any broadcast with another code, so results from other screens are ignored. On
 * failure, the progress view is hidden and the server error code picks a dialog, an inline tip or
 * a toast. The receiver is registered at the first login that is actually sent and unregistered in
 * onDestroy. When the fragment was opened as the first screen, leaving it without a successful
 * login sends a login-cancel broadcast on detach.
 */
package com.gallevio.cloudlib.sns.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.CommonBaseFragment;
import com.gallevio.baselib.common.ProgressHost;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;

/**
 * Email login screen: email and password, a link to the sign-up screen and one to the password
 * reset screen. The login goes through SignUpRequest; its broadcast closes the activity on success.
 */
public class EmailLoginFragment extends CommonBaseFragment implements View.OnClickListener, ProgressHost {
    /**
     * Visible while a login request is out; it is hidden again only by a failure broadcast,
     * because success finishes the activity.
     */
    View progressView;
    TextView emailTips;
    TextView passwordTips;
    EditText emailEdit;
    EditText passwordEdit;
    private CharSequence initialEmail;
    private BroadcastReceiver loginReceiver;
    /**
     * Comes from the "isInitFragment" argument and is cleared by a success broadcast, so onDetach
     * sends a cancel only when no login succeeded.
     */
    boolean fromInitFragment;
    /**
     * The serial id of the launching intent, passed on to SignUpRequest so its broadcasts carry
     * it.
     */
    private long launchId = 0;

    /** Returns this for chaining; must be set before the view is created. */
    public final EmailLoginFragment setInitialEmail(CharSequence email) {
        this.initialEmail = email;
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        launchId = LoginEventHelper.getSerialId(activity.getIntent());
        if (getArguments() != null) {
            fromInitFragment = getArguments().getBoolean("isInitFragment", false);
        }
    }

    @Override
    public void onDetach() {
        // After a successful login the receiver has already cleared the flag, so no cancel goes
        // out.
        if (fromInitFragment) {
            LoginEventHelper.sendLoginCancelBroadcast();
        }
        super.onDetach();
    }

    @Override
    public final boolean isProgressShowing() {
        // False before onCreateView, because progressView is still null then.
        return progressView != null && progressView.getVisibility() == View.VISIBLE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.cloudlib_email_login, container, false);
        View titleView = layout.findViewById(R.id.title_lo);
        titleView.findViewById(R.id.backBtn).setOnClickListener(this);
        ((TextView) titleView.findViewById(R.id.name)).setText(R.string.sns_login);

        progressView = layout.findViewById(R.id.progress);
        emailTips = (TextView) layout.findViewById(R.id.email_tips);
        passwordTips = (TextView) layout.findViewById(R.id.password_tips);
        emailEdit = (EditText) layout.findViewById(R.id.email_edit_text);
        passwordEdit = (EditText) layout.findViewById(R.id.password_edit_text);
        // The email is copied into the field only here, so setInitialEmail must come before the
        // view is created to have any effect.
        if (initialEmail != null) {
            emailEdit.setText(initialEmail);
        }
        layout.findViewById(R.id.login_btn).setOnClickListener(this);
        layout.findViewById(R.id.sign_up_email).setOnClickListener(this);
        layout.findViewById(R.id.forget_password).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onDestroy() {
        // The receiver holds this fragment, so unregistering it here stops later broadcasts from
        // reaching a destroyed fragment.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    final void hideKeyboard() {
        KeyboardUtil.hideSoftInput(emailEdit);
        KeyboardUtil.hideSoftInput(passwordEdit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            hideKeyboard();
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.sign_up_email) {
            LoginEventHelper.replaceWithFragment(getActivity(), new EmailSignUpFragment());
        } else if (id == R.id.forget_password) {
            // The reset screen is pre-filled with whatever is typed in the email field at the
            // moment of the tap.
            LoginEventHelper.replaceWithFragment(getActivity(),
                    new EmailResetPasswordFragment().setInitialEmail(emailEdit.getText()));
        } else if (id == R.id.login_btn) {
            login();
        }
    }

    /**
     * Both fields are checked before returning, so an empty email and an empty password show both
     * tips in one tap. Only a fully valid form goes on to the network check and the request.
     */
    private void login() {
        CharSequence email = emailEdit.getText();
        CharSequence password = passwordEdit.getText();
        boolean error = false;
        if (email.length() == 0) {
            error = true;
            emailTips.setVisibility(View.VISIBLE);
            emailTips.setText(R.string.sns_error_email_empty);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            error = true;
            emailTips.setVisibility(View.VISIBLE);
            emailTips.setText(R.string.sns_error_email_format);
        } else {
            // A tip left over from an earlier failed attempt is hidden once the field passes.
            emailTips.setVisibility(View.GONE);
        }
        if (password.length() == 0) {
            error = true;
            passwordTips.setVisibility(View.VISIBLE);
            passwordTips.setText(R.string.sns_error_password_empty);
        } else {
            passwordTips.setVisibility(View.GONE);
        }
        if (error) {
            return;
        }
        hideKeyboard();
        // The network check runs after validation, so form errors still show while offline.
        if (!NetworkUtils.hasConnectedNetwork(AppContext.getContext())) {
            NetworkUtils.showNoNetworkDialog(getActivity());
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        // Registered once for both actions, so repeated login taps reuse the same receiver.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver(this);
            IntentFilter filter = new IntentFilter(SignUpRequest.ACTION_LOGIN_SUCCESS);
            filter.addAction(SignUpRequest.ACTION_LOGIN_FAILED);
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(loginReceiver, filter);
        }
        // The password is passed through StreamUtils.encode before it is sent. The hashCode is the
        // id that LoginReceiver matches on.
        new SignUpRequest(hashCode(), launchId).login("EmailLogin", getActivity(), email.toString(),
                StreamUtils.encode(password.toString()));
    }

    /** The outcome of this screen's login request. */
    static final class LoginReceiver extends BroadcastReceiver {
        final EmailLoginFragment fragment;

        LoginReceiver(EmailLoginFragment f) {
            fragment = f;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A broadcast without "requestCode" reads as -1 and is dropped, the same as a result
            // meant for another screen.
            if (intent.getIntExtra("requestCode", -1) != fragment.hashCode()) {
                return;
            }
            if (SignUpRequest.ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
                // Cleared before finishing, so the detach that follows sends no login-cancel
                // broadcast.
                fragment.fromInitFragment = false;
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                return;
            }
            // Stops here if the view was never created, since the views below would be null.
            if (fragment.progressView == null) {
                return;
            }
            fragment.progressView.setVisibility(View.GONE);
            // A missing "error_code" reads as -1 and falls through to the generic toast. Code 1006
            // opens a dialog with the typed email, 1007 shows the tip under the password field,
            // and 1012 opens the email-format dialog.
            switch (intent.getIntExtra("error_code", -1)) {
                case 1006:
                    LoginEventHelper.showAccountNotExistDialog(fragment.getActivity(), fragment.emailEdit.getText());
                    break;
                case 1007:
                    fragment.passwordTips.setVisibility(View.VISIBLE);
                    fragment.passwordTips.setText(R.string.sns_error_password);
                    break;
                case 1012:
                    LoginEventHelper.showEmailFormatErrorDialog(fragment.getActivity());
                    break;
                default:
                    ToastUtil.show(AppContext.getContext(), R.string.sns_error_login_failed);
                    break;
            }
        }
    }
}
