/*
 * Collects an email, a password and its confirmation, checks them locally and hands a valid form
 * to SignUpRequest, using this fragment's hashCode as the request code. The result arrives as a
 * local broadcast caught by LoginReceiver. The receiver is registered in onCreate for an initial
 * screen, or otherwise on the first valid submit, and it is unregistered in onDestroy. The focus
 * listener and text watchers share showErrors to switch from hints to live error checks. An
 * initial screen sends a login-cancel broadcast on detach unless another login succeeded
 * meanwhile.
 */
package com.gallevio.cloudlib.sns.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.TitleBarView;

import java.util.regex.Pattern;

public class EmailSignUpFragment extends CommonBaseFragment implements View.OnClickListener, ProgressHost {
    /**
     * Set by the first submit that fails any check and never cleared here. It enables the live
     * checks in EmailTextWatcher and ConfirmPasswordTextWatcher and the mismatch recheck in
     * PasswordTextWatcher, and it silences EmailFocusListener.
     */
    boolean showErrors;
    View progressView;
    TextView emailTips;
    TextView passwordTips;
    TextView passwordAgainTips;
    EditText emailEdit;
    EditText passwordEdit;
    EditText passwordAgainEdit;
    private CharSequence initialEmail;
    /**
     * Original colour of passwordTips, captured in onCreateView and used for error messages;
     * grayColor is used for the neutral length hint.
     */
    int normalTextColor;
    int grayColor;
    /**
     * Created at most once by registerLoginReceiver and released in onDestroy.
     */
    private BroadcastReceiver loginReceiver;
    /**
     * Comes from the isInitFragment argument. It only decides whether the receiver is registered
     * as early as onCreate.
     */
    private boolean initFragment;
    /**
     * Starts equal to initFragment. While it is true, onDetach sends a login-cancel broadcast;
     * LoginReceiver clears it when a success broadcast for another request arrives.
     */
    boolean fromInitFragment;
    private Pattern passwordPattern;
    /**
     * Read from the activity intent in onAttach and passed to SignUpRequest.
     */
    private long launchId = 0;

    public EmailSignUpFragment() {
        // Accepts any run, including an empty one, of ASCII letters, digits and the listed
        // punctuation. Spaces and non-ASCII characters fail, so 'pass word' is rejected. Length
        // limits are checked separately.
        passwordPattern = Pattern.compile("[a-zA-Z0-9,./<>?;':\"\\\\|~!@#$%^&*()_+`=\\-\\{\\}\\[\\]]*");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so both flags are set by the time onCreate decides
        // whether to register the receiver. Without arguments, both flags stay false.
        launchId = LoginEventHelper.getSerialId(activity.getIntent());
        if (getArguments() != null) {
            initFragment = fromInitFragment = getArguments().getBoolean("isInitFragment", false);
        }
    }

    @Override
    public void onDetach()
    {
        // Reports the flow as abandoned when this initial screen goes away without a success for
        // another request having cleared the flag.
        if (fromInitFragment) {
            LoginEventHelper.sendLoginCancelBroadcast();
        }
        super.onDetach();
    }

    @Override
    public final boolean isProgressShowing() {
        return (progressView != null) && (progressView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle onSaveStates) {
        super.onCreate(onSaveStates);
        // An initial screen listens from creation, so LoginReceiver can clear fromInitFragment
        // when another request succeeds. Other instances register only when they submit.
        if (initFragment) {
            registerLoginReceiver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.cloudlib_email_sign_up, container, false);
        View titleView = layout.findViewById(R.id.title_lo);
        View backBtn = titleView.findViewById(R.id.backBtn);
        TextView title = (TextView) titleView.findViewById(R.id.name);
        View line = titleView.findViewById(R.id.line);

        new TitleBarView(this.getActivity());
        backBtn.setOnClickListener(new BackClickListener(this));
        title.setText(R.string.sns_email_sign_up);
        backBtn.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);

        progressView = layout.findViewById(R.id.progress);
        emailTips = (TextView)layout.findViewById(R.id.email_tips);
        passwordTips = (TextView)layout.findViewById(R.id.password_tips);
        passwordAgainTips = (TextView)layout.findViewById(R.id.password_again_tips);

        emailEdit = (EditText)layout.findViewById(R.id.email_edit_text);
        passwordEdit = (EditText)layout.findViewById(R.id.password_edit_text);
        passwordAgainEdit = (EditText)layout.findViewById(R.id.password_again_edit_text);
        if (initialEmail != null) {
            emailEdit.setText(initialEmail);
        }

        layout.findViewById(R.id.sign_up_btn).setOnClickListener(this);
        layout.findViewById(R.id.login_email).setOnClickListener(this);

        // Captures the layout's text colour before the gray hint overrides it, so error states can
        // restore it.
        normalTextColor = passwordTips.getCurrentTextColor();
        grayColor = getResources().getColor(R.color.gray);
        // The password hint starts visible in gray as guidance, not as an error.
        passwordTips.setText(R.string.sns_password_tips);
        passwordTips.setTextColor(grayColor);
        passwordTips.setVisibility(View.VISIBLE);

        emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
        emailEdit.addTextChangedListener(new EmailTextWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        passwordAgainEdit.addTextChangedListener(new ConfirmPasswordTextWatcher(this));

        return layout;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same LocalBroadcastManager used at registration. A fragment that
        // never registered has nothing to remove, hence the null check.
        if (loginReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    final void hideKeyboard() {
        KeyboardUtil.hideSoftInput(emailEdit);
        KeyboardUtil.hideSoftInput(passwordEdit);
        KeyboardUtil.hideSoftInput(passwordAgainEdit);
    }

    static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks only the character set. An empty string passes, so callers must test the length
     * themselves, as onClick and PasswordTextWatcher do.
     */
    final boolean isValidPassword(CharSequence password) {
        return password != null && passwordPattern.matcher(password).matches();
    }

    @Override
    public void onClick(View v) {
        // The login link swaps in EmailLoginFragment without checking the form.
        if (v.getId() == R.id.login_email) {
            LoginEventHelper.replaceWithFragment(getActivity(), new EmailLoginFragment());
        } else {
            CharSequence email = emailEdit.getText();
            CharSequence password = passwordEdit.getText();
            Editable passwordAgain = passwordAgainEdit.getText();

            // All three fields are checked on every submit, so each failing field shows its tip at
            // once instead of the check stopping at the first error.
            boolean error = false;
            if (email.length() == 0) {
                error = true;
                emailTips.setVisibility(View.VISIBLE);
                emailTips.setText(R.string.sns_error_email_empty);
            } else if (!isValidEmail(email)) {
                error = true;
                emailTips.setVisibility(View.VISIBLE);
                emailTips.setText(R.string.sns_error_email_format);
            }

            // Order matters: a bad character wins over length. A 25-character password containing
            // a space shows the format error, while 'abc' passes the pattern but fails the
            // 6-character minimum. Valid passwords have 6 to 20 allowed characters.
            if (!isValidPassword(password)) {
                error = true;
                passwordTips.setVisibility(View.VISIBLE);
                passwordTips.setText(R.string.sns_error_password_format);
                passwordTips.setTextColor(normalTextColor);
            } else if (password.length() > 20) {
                error = true;
                passwordTips.setVisibility(View.VISIBLE);
                passwordTips.setText(R.string.sns_error_password_too_long);
                passwordTips.setTextColor(normalTextColor);
            } else if (password.length() < 6) {
                error = true;
                passwordTips.setVisibility(View.VISIBLE);
                passwordTips.setText(R.string.sns_error_password_too_short);
                passwordTips.setTextColor(normalTextColor);
            }

            // Compares contents. Two empty fields are equal here, but an empty password has
            // already failed the length check.
            if (!TextUtils.equals(password, passwordAgain)) {
                error = true;
                passwordAgainTips.setVisibility(View.VISIBLE);
                passwordAgainTips.setText(R.string.sns_error_password_different);
            }

            if (error) {
                showErrors = true;
            }
            if (!error) {
                hideKeyboard();
                if (!NetworkUtils.hasConnectedNetwork(AppContext.getContext())) {
                    NetworkUtils.showNoNetworkDialog(getActivity());
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    // Registered before the request is sent so the result broadcast is not missed.
                    // The call does nothing if the receiver is already registered.
                    registerLoginReceiver();

                    // hashCode is the request code that LoginReceiver matches against, so only
                    // results for this instance's request take the handling branch.
                    SignUpRequest req = new SignUpRequest(hashCode(), launchId);
                    req.signUp("EmailSignUp", getActivity(), email.toString(), StreamUtils.encode(password.toString()));
                }
            }
        }
    }

    private void registerLoginReceiver() {
        // The null check makes repeated calls harmless, so submitting twice registers only once.
        if (loginReceiver == null) {
            loginReceiver = new LoginReceiver(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction("action_login_success");
            filter.addAction("action_login_failed");
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * {@link View.OnClickListener} for back button.
     */
    static final class BackClickListener implements View.OnClickListener {
        final EmailSignUpFragment fragment;

        BackClickListener(EmailSignUpFragment f) {
            fragment = f;
        }

        @Override
        public final void onClick(View v) {
            // Does nothing once the fragment is detached, because getActivity then returns null.
            if (fragment.getActivity() != null) {
                fragment.hideKeyboard();
                fragment.getActivity().onBackPressed();
            }
        }
    }

    /**
     * {@link View.OnFocusChangeListener} for email edit text.
     */
    static final class EmailFocusListener implements View.OnFocusChangeListener {
        final EmailSignUpFragment fragment;

        EmailFocusListener(EmailSignUpFragment f) {
            fragment = f;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            // Runs only before the first failed submit. Gaining focus hides the tip; losing focus
            // flags text that is non-empty and malformed.
            if (!fragment.showErrors) {
                boolean invalid = false;
                if (!hasFocus) {
                    Editable email = fragment.emailEdit.getText();
                    if ((!TextUtils.isEmpty(email)) && (!isValidEmail(email))) {
                        invalid = true;
                        fragment.emailTips.setVisibility(View.VISIBLE);
                        fragment.emailTips.setText(R.string.sns_error_email_format);
                    }
                }
                if (!invalid) {
                    fragment.emailTips.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * {@link android.text.TextWatcher} for email edit text.
     */
    static final class EmailTextWatcher implements TextWatcher {
        final EmailSignUpFragment fragment;

        EmailTextWatcher(EmailSignUpFragment f) {
            fragment = f;
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence text, int start, int before, int count) {
            // After a failed submit, each edit recomputes the email tip: it shows the empty or
            // format error, or it is hidden when the address is valid.
            if (fragment.showErrors) {
                boolean invalid = false;
                if (text.length() == 0) {
                    invalid = true;
                    fragment.emailTips.setVisibility(View.VISIBLE);
                    fragment.emailTips.setText(R.string.sns_error_email_empty);
                } else if (!isValidEmail(text)) {
                    invalid = true;
                    fragment.emailTips.setVisibility(View.VISIBLE);
                    fragment.emailTips.setText(R.string.sns_error_email_format);
                }
                if (!invalid) {
                    fragment.emailTips.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    /**
     * {@link android.text.TextWatcher} for password edit text.
     */
    static final class PasswordTextWatcher implements TextWatcher {
        final EmailSignUpFragment fragment;

        PasswordTextWatcher(EmailSignUpFragment f) {
            fragment = f;
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence text, int start, int before, int count) {
            // Runs on every edit regardless of showErrors, with the same order of checks as
            // onClick. A too-short password restores the gray hint instead of an error, so 'abc'
            // shows sns_password_tips in gray.
            if (!fragment.isValidPassword(text)) {
                fragment.passwordTips.setVisibility(View.VISIBLE);
                fragment.passwordTips.setText(R.string.sns_error_password_format);
                fragment.passwordTips.setTextColor(fragment.normalTextColor);
            } else if (text.length() > 20) {
                fragment.passwordTips.setVisibility(View.VISIBLE);
                fragment.passwordTips.setText(R.string.sns_error_password_too_long);
                fragment.passwordTips.setTextColor(fragment.normalTextColor);
            } else if (text.length() < 6) {
                fragment.passwordTips.setVisibility(View.VISIBLE);
                fragment.passwordTips.setText(R.string.sns_password_tips);
                fragment.passwordTips.setTextColor(fragment.grayColor);
            } else {
                // In error mode, a valid password also rechecks the confirmation, because editing
                // the first field can make the two match or differ. An empty confirmation hides
                // its tip.
                if (fragment.showErrors && fragment.passwordAgainEdit != null) {
                    boolean invalid = false;
                    Editable passwordAgain = fragment.passwordAgainEdit.getText();
                    if ((passwordAgain.length() != 0) && (!TextUtils.equals(passwordAgain, fragment.passwordEdit.getText()))) {
                        invalid = true;
                        fragment.passwordAgainTips.setVisibility(View.VISIBLE);
                        fragment.passwordAgainTips.setText(R.string.sns_error_password_different);
                    }
                    if (!invalid) {
                        fragment.passwordAgainTips.setVisibility(View.GONE);
                    }
                }
                fragment.passwordTips.setVisibility(View.GONE);
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    /**
     * {@link android.text.TextWatcher} for confirm password edit text.
     */
    static final class ConfirmPasswordTextWatcher implements TextWatcher {
        final EmailSignUpFragment fragment;

        ConfirmPasswordTextWatcher(EmailSignUpFragment f) {
            fragment = f;
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence text, int start, int before, int count) {
            // Compares against the current password on each edit. An empty confirmation hides the
            // tip here, while onClick still reports it as a mismatch when the password is
            // non-empty.
            if (fragment.showErrors) {
                boolean invalid = false;
                if ((text.length() != 0) && (!TextUtils.equals(text, fragment.passwordEdit.getText()))) {
                    invalid = true;
                    fragment.passwordAgainTips.setVisibility(View.VISIBLE);
                    fragment.passwordAgainTips.setText(R.string.sns_error_password_different);
                }
                if (!invalid) {
                    fragment.passwordAgainTips.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    /**
     * {@link BroadcastReceiver} for login success and login failure broadcasts.
     */
    static final class LoginReceiver extends BroadcastReceiver {
        final EmailSignUpFragment fragment;

        LoginReceiver(EmailSignUpFragment f) {
            fragment = f;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Each broadcast carries the request code given to SignUpRequest. Only this instance's
            // hashCode selects the handling branch; other requests fall to the else branch.
            if (intent.getIntExtra("requestCode", -1) == fragment.hashCode()) {
                String action = intent.getAction();
                if ("action_login_success".equals(action)) {
                    if (fragment.getActivity() != null) {
                        // A successful sign-up closes the whole activity.
                        fragment.getActivity().finish();
                    }
                } else if ("action_login_failed".equals(action)) {
                    // progressView is null before onCreateView, and in that case a failure
                    // broadcast is ignored entirely.
                    if (fragment.progressView != null) {
                        fragment.progressView.setVisibility(View.GONE);
                        switch (intent.getIntExtra("error_code", -1)) {
                            // Code 1010 offers to log in instead, and 1012 shows the email-format
                            // dialog. 1008 skips the toast. Any other code, including a missing
                            // one read as -1, shows the sign-up-failed toast.
                            case 1010:
                                if (fragment.getActivity() != null) {
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
                                    builder.setMessage(R.string.sns_email_sign_up_exist);
                                    builder.setPositiveButton(R.string.sns_login, new ExistingAccountListener(fragment));
                                    // Cancel only closes the dialog.
                                    builder.setNegativeButton(R.string.base_cancel, null);
                                    builder.show();
                                }
                                break;
                            case 1012:
                                LoginEventHelper.showEmailFormatErrorDialog(fragment.getActivity());
                                break;
                            case 1008:
                                CloudConfig.getInstance();
                                fragment.getActivity();
                                break;
                            default:
                                ToastUtil.show(AppContext.getContext(), R.string.sns_error_sign_up_failed);
                                break;
                        }
                    }
                }
            } else {
                if ("action_login_success".equals(intent.getAction())) {
                    // A login completed by another request means onDetach will no longer send the
                    // cancel broadcast.
                    fragment.fromInitFragment = false;
                }
            }
        }
    }

    static final class ExistingAccountListener implements DialogInterface.OnClickListener {
        final EmailSignUpFragment fragment;

        ExistingAccountListener(EmailSignUpFragment f) {
            fragment = f;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Guards against the view not having been created. The typed email prefills the login
            // screen.
            CharSequence email = fragment.emailEdit == null ? null : fragment.emailEdit.getText();
            LoginEventHelper.replaceWithFragment(fragment.getActivity(), new EmailLoginFragment().setInitialEmail(email));
        }
    }
}
