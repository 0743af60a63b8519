/*
 * Fragment counterpart of LoginDialogFragmentBase: it removes itself through a transaction on
 * fragmentManager instead of dismissing a dialog, and it has no listener. fragmentManager must be
 * set before any exit runs. Otherwise removeFragment catches the resulting NullPointerException,
 * and the fragment stays attached.
 */
package com.gallevio.cloudlib.sns.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.baselib.report.EventLogger;
import com.gallevio.baselib.stats.StatEvent;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.KeyboardUtil;

public abstract class LoginFragmentBase extends Fragment {

    int layoutType;
    int sourcePage;
    FragmentManager fragmentManager;
    String pageName;
    long startTime;

    protected static long lastShowTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CloudConfig.getInstance();
        EventLogger.log(1, sourcePage, 0);
    }

    /**
     * commitAllowingStateLoss does not throw after the activity has saved its state. Plain commit
     * throws IllegalStateException in that case. The exception is caught here, the method returns
     * false, and the fragment is not removed.
     */
    private boolean removeFragment(boolean dataChangedCommit) {
        boolean result = false;
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);

            if(dataChangedCommit)
                transaction.commitAllowingStateLoss();
            else
                transaction.commit();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected final void dismissWithResult(int result) {
        removeFragment(true);
        CloudConfig.getInstance();
        EventLogger.log(3, sourcePage, 0);
    }

    protected final void openEmailLogin() {
        final String pageNameEmail = pageName + "/EmailLogin";
        SimpleFragmentActivity.launch(getActivity(), EmailLoginFragment.class.getName(),
                LoginEventHelper.buildArguments(startTime), sourcePage);
        // This exit uses plain commit. If the state is already saved, the email screen still opens
        // but this fragment stays.
        removeFragment(false);
        CloudConfig.getInstance();
        EventLogger.log(2, sourcePage, 3);
        // Only this exit also reports a StatEvent.
        new StatEvent((byte) 1, (byte) 14, (byte) 0).report();
    }

    protected final void loginWithProvider(View view) {
        KeyboardUtil.handleLoginClick(getActivity(), pageName, view.getId(), startTime, sourcePage);
        CloudConfig.getInstance();
        removeFragment(true);
    }

}
