/*
 * Base class for the login dialogs. A factory or subclass fills listener, layoutType, sourcePage,
 * pageName and startTime before the dialog is shown; on creation the class applies the login
 * dialog style and logs an opening event with sourcePage. It offers three exits, and each ends in
 * an EventLogger call keyed by sourcePage: dismissWithResult; openEmailLogin, which launches the
 * email login screen; and loginWithProvider, which passes the clicked button's id to KeyboardUtil.
 */
package com.gallevio.cloudlib.sns.login;

import android.os.Bundle;
import android.view.View;

import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.baselib.report.EventLogger;
import com.gallevio.baselib.ui.PhotoGridDialogFragment;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;

public abstract class LoginDialogFragmentBase extends PhotoGridDialogFragment {
    LoginCallback listener;
    int layoutType;
    int sourcePage;
    String pageName;
    long startTime;

    /**
     * Static, so every subclass shares this one timestamp. NewLoginDialogFragment.showDialog reads
     * and updates it to refuse shows less than 500 ms apart.
     */
    protected static long lastShowTime = 0;

    LoginDialogFragmentBase() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run before DialogFragment builds its dialog, which happens after onCreate,
        // so this call cannot move to onCreateView.
        setStyle(0,
                R.style.login_dialog);

        CloudConfig.getInstance();
        EventLogger.log(1, sourcePage, 0);
    }

    /**
     * The listener, if set, always hears onLoginCancel, whatever result is passed. Allowing state loss
     * lets this run after the activity has saved its state.
     */
    protected final void dismissWithResult(int result) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onLoginCancel();
        }
        CloudConfig.getInstance();
        EventLogger.log(3, sourcePage, 0);
    }

    protected final void openEmailLogin() {
        final String pageNameEmail = pageName + "/EmailLogin";
        SimpleFragmentActivity.launch(getActivity(), EmailLoginFragment.class.getName(),
                LoginEventHelper.buildArguments(startTime), sourcePage);
        // Unlike the other two exits, this one does not notify the listener.
        dismiss();
        CloudConfig.getInstance();
        EventLogger.log(2, sourcePage, 3);
    }

    /**
     * onLoginSuccess fires as soon as handleLoginClick returns, and before the dialog is dismissed.
     */
    protected final void loginWithProvider(View view) {
        KeyboardUtil.handleLoginClick(getActivity(), pageName, view.getId(), startTime, sourcePage);
        CloudConfig.getInstance();
        if (listener != null) {
            listener.onLoginSuccess();
        }
        dismissAllowingStateLoss();
    }
}
