/*
 * Lets the user request a password reset by email. onCreateView builds the title bar and email
 * field. onClick checks the address and, when a network is connected, shows the progress view and
 * sends the reset request with a ResetCallback. Address feedback goes to emailTips and runs in two
 * modes chosen by showErrors: before any failed submit, EmailFocusListener checks the format when
 * the field loses focus; after one, EmailTextWatcher rechecks on every edit. On success a dialog
 * confirms the reset, and closing it by any route backs out of the screen; on failure some server
 * codes open dialogs and the rest show a toast.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;

import org.json.JSONObject;

public class EmailResetPasswordFragment extends CommonBaseFragment implements View.OnClickListener, ProgressHost 
{
    /**
     * Email to prefill. It is read only in onCreateView, so setInitialEmail must be called before
     * the view is created to have any effect.
     */
    private CharSequence initialEmail;
    /**
     * Set to true by the first submit that fails the checks and never cleared here. It switches
     * live checking from EmailFocusListener to EmailTextWatcher.
     */
    boolean showErrors;
    /**
     * Spinner shown while a request is in flight; its visibility is what isProgressShowing
     * reports.
     */
    View progressView;
    TextView emailTips;
    EditText emailEdit;

    /**
     * Returns this so the call can be chained when the fragment is built, e.g. new
     * EmailResetPasswordFragment().setInitialEmail(text).
     */
    public final EmailResetPasswordFragment setInitialEmail(CharSequence etEmail) {
        this.initialEmail = etEmail;
        return this;
    }

    @Override
    public final boolean isProgressShowing() {
        // False before onCreateView has set progressView.
        return (this.progressView != null) && (this.progressView.getVisibility() == View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View emailRestLayout = inflater.inflate(R.layout.cloudlib_email_reset, container, false);
        View titleView = emailRestLayout.findViewById(R.id.title_lo);
        View backBtn = titleView.findViewById(R.id.backBtn);
        TextView title = (TextView) titleView.findViewById(R.id.name);
        View line = titleView.findViewById(R.id.line);

        new TitleBarView(this.getActivity());
        backBtn.setOnClickListener(new BackClickListener(this));
        title.setText(R.string.sns_password_reset);
        backBtn.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);

        progressView = emailRestLayout.findViewById(R.id.progress);

        emailTips = (TextView) emailRestLayout.findViewById(R.id.email_tips);

        emailEdit = (EditText) emailRestLayout.findViewById(R.id.email_edit_text);
        if (initialEmail != null) {
            emailEdit.setText(initialEmail);
        }

        emailRestLayout.findViewById(R.id.login_btn).setOnClickListener(this);

        emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
        emailEdit.addTextChangedListener(new EmailTextWatcher(this));

        return emailRestLayout;
    }

    final void hideKeyboard() {
        KeyboardUtil.hideSoftInput(emailEdit);
    }

    static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onClick(View v) {
        final CharSequence email = emailEdit.getText();
        // Empty input gets its own message rather than the format error. Either failure sets
        // showErrors, so EmailTextWatcher takes over live checking from then on.
        if (email.length() == 0) {
            emailTips.setVisibility(View.VISIBLE);
            emailTips.setText(R.string.sns_error_email_empty);
            showErrors = true;
        } else if (!isValidEmail(email)) {
            emailTips.setVisibility(View.VISIBLE);
            emailTips.setText(R.string.sns_error_email_format);
            showErrors = true;
        } else {
            // Only a well-formed address reaches here. The keyboard is hidden whether or not a
            // network is available.
            hideKeyboard();
            if (!NetworkUtils.hasConnectedNetwork(AppContext.getContext())) {
                NetworkUtils.showNoNetworkDialog(getActivity());
            } else {
                // The progress view stays visible until ResetCallback hides it in onSuccess or
                // onFailure.
                progressView.setVisibility(View.VISIBLE);
                PostApi.resetPassword(email.toString(), new ResetCallback(this)).attach(EmailResetPasswordFragment.this);
            }
        }
    }
    
    /**
     * {@link View.OnClickListener} for back button.
     */
    static final class BackClickListener implements View.OnClickListener {
        final EmailResetPasswordFragment fragment;

        BackClickListener(EmailResetPasswordFragment f) {
            fragment = f;
        }

        @Override
        public final void onClick(View v) {
            // Skips the back press once the fragment is detached, because getActivity then returns
            // null.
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
        final EmailResetPasswordFragment fragment;

        EmailFocusListener(EmailResetPasswordFragment f) {
            fragment = f;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            // Acts only before the first failed submit; after that, EmailTextWatcher owns
            // emailTips.
            if (!fragment.showErrors) {
                boolean invalid = false;
                // Gaining focus always hides the tip. Losing focus shows the format error only for
                // text that is non-empty and malformed, so an empty field is not flagged here.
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
        final EmailResetPasswordFragment fragment;

        EmailTextWatcher(EmailResetPasswordFragment f) {
            fragment = f;
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence text, int start, int before, int count) {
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
     * Callback for password reset request.
     */
    static final class ResetCallback extends ApiCallback {
        final EmailResetPasswordFragment fragment;

        ResetCallback(EmailResetPasswordFragment f) {
            this.fragment = f;
        }

        @Override
        public final void onSuccess(Object result) {
            super.onSuccess((JSONObject) result);
            // The progress view is hidden even if the fragment has detached, but the dialog is
            // built only while an activity is available.
            fragment.progressView.setVisibility(View.GONE);
            if (this.fragment.getActivity() != null) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
                builder.setMessage(R.string.sns_password_reset_ok);
                // The OK button only dismisses the dialog. Leaving the screen is done by
                // DismissListener, so a touch outside the dialog has the same effect as OK.
                builder.setPositiveButton(R.string.sns_ok, new DialogOkListener(fragment));

                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(new DismissListener(fragment));
                dialog.show();
            }
        }

        @Override
        public final void onFailure(int code, Exception error) {
            super.onFailure(code, error);
            fragment.progressView.setVisibility(View.GONE);
            // Codes 1006 and 1012 open dialogs, and 1008 returns. Each of these returns before the
            // toast, which covers every other code and any error that is not an ApiException.
            if ((error instanceof ApiException)) {
                switch (((ApiException) error).getErrorCode()) {
                    case 1006:
                        LoginEventHelper.showAccountNotExistDialog(fragment.getActivity(), fragment.emailEdit.getText());
                        return;
                    case 1012:
                        LoginEventHelper.showEmailFormatErrorDialog(fragment.getActivity());
                        return;
                    case 1008:
                        CloudConfig.getInstance();
                        fragment.getActivity();
                        return;
                    default:
                        break;
                }
            }
            ToastUtil.show(AppContext.getContext(), R.string.sns_error_reset_failed);
        }
    }

    static final class DialogOkListener implements DialogInterface.OnClickListener {
        final EmailResetPasswordFragment fragment;

        DialogOkListener(EmailResetPasswordFragment f) {
            this.fragment = f;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Dismissing the dialog fires DismissListener, which performs the back navigation.
            dialog.dismiss();
        }
    }

    static final class DismissListener implements DialogInterface.OnDismissListener {
        final EmailResetPasswordFragment fragment;

        DismissListener(EmailResetPasswordFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            // Runs on every dismissal, whether by button or by an outside touch, and goes back to
            // the previous screen while the fragment is still attached.
            if (this.fragment.getActivity() != null)
                this.fragment.getActivity().onBackPressed();
        }
    }

}
