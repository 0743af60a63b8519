package com.gallevio.cloudlib.sns.usercenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.view.ItemPopupMenu;
import com.gallevio.baselib.view.MenuItem;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;

import java.util.ArrayList;

/**
 * Builds and shows the option popup each time the option button is tapped while logged in. The
 * menu holds a block or unblock entry, id 1, when blocking is allowed, and a share entry, id 2;
 * picks go to OptionMenuItemListener. Logged-out taps open the login dialog.
 */
final class OptionButtonMenuClickListener implements android.view.View.OnClickListener {
    /**
     * Resolved when bindOptionClick created this listener, so it reflects the state at that time,
     * not at the tap.
     */
    final BlockState blockState;
    final UserInfo userInfo;
    final OtherUserTitleView titleView;

    OptionButtonMenuClickListener(OtherUserTitleView userTitleView, BlockState blockState, UserInfo userInfo) {
        this.titleView = userTitleView;
        this.blockState = blockState;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(View view) {
        if (KeyboardUtil.isLoggedIn(titleView.context)) {
            boolean isStar = false;
            // One fixed uid is never offered the block entry.
            if (userInfo.uid == 804494121611296768L)
                isStar = true;
            boolean canBlock = true;
            ProfileInfo profileInfo = ProfileManager.getInstance(titleView.context).getProfileInfo();
            // Your own profile cannot be blocked; a missing profile or selfInfo leaves blocking
            // allowed.
            if (profileInfo != null && profileInfo.selfInfo != null && profileInfo.selfInfo.uid == userInfo.uid) {
                canBlock = false;
            }
            // Combines both rules: for your own profile or the fixed uid the menu holds only the
            // share entry.
            if (isStar || !canBlock) {
                canBlock = false;
            }

            ArrayList<MenuItem> items = new ArrayList<MenuItem>();
            boolean isBlocked = false;
            // Only BLOCK_YES counts as blocked; BLOCK_NO or an unresolved state gives the block
            // label.
            if (blockState == BlockState.BLOCK_YES) {
                isBlocked = true;
            }

            if (canBlock) {
                String menuTitle = isBlocked ? titleView.context.getResources().getString(R.string.block_profile_unblock) : titleView.context.getResources().getString(R.string.block_profile_block);
                items.add(new MenuItem(1, menuTitle));
            }

            items.add(new MenuItem(2, titleView.context.getString(R.string.share_menu)));
            // Stored on the title view so BlockButtonClickListener and OptionMenuItemListener can
            // clear it when an unblock starts.
            titleView.popupMenu = new ItemPopupMenu(titleView.context, items, 0, 1);
            titleView.popupMenu.setOnMenuItemClickListener(new OptionMenuItemListener(titleView, isBlocked, userInfo, blockState));
            titleView.popupMenu.show(titleView.findViewById(R.id.option_btn), 0);
        } else {
            // Logged-out taps show the login prompt only when the view's context is a
            // FragmentActivity.
            Context context = titleView.getContext();
            if (context instanceof FragmentActivity)
                NormalLoginDialogFragment.show((FragmentActivity)context, new NoOpLoginListener(titleView), "OtherUserTitleView", 0, 0);
        }
    }
}
