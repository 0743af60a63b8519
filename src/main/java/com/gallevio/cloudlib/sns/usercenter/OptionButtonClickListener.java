/*
 * Default handler for the option button, bound in the title view's constructor until
 * bindOptionClick replaces it. When logged in it shows the existing popup menu, if any; otherwise
 * it opens the login dialog.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;

final class OptionButtonClickListener implements android.view.View.OnClickListener {
    final OtherUserTitleView titleView;

    OptionButtonClickListener(OtherUserTitleView view) {
        this.titleView = view;
    }

    @Override
    public final void onClick(View view) {
        // Only reacts to the option button itself, so binding this to another view has no effect.
        if (view.getId() == R.id.option_btn) {
            if (KeyboardUtil.isLoggedIn(titleView.context)) {
                // Nothing is shown while popupMenu is null, as it is before the first menu is
                // built or after an unblock starts.
                if (titleView.popupMenu != null)
                    titleView.popupMenu.show(titleView.findViewById(R.id.option_btn), 0);
            } else {
                Context context = titleView.getContext();
                if (context instanceof FragmentActivity)
                    NormalLoginDialogFragment.show((FragmentActivity)context, new NoOpLoginListener(titleView), "OtherUserTitleView", 0, 0);
            }
        }
    }
}
