/*
 * Title bar for another user's profile, holding back, follow, block and option buttons plus the
 * user's name. The host calls setFollowingStatus and setBlockingStatus with a UserInfo; each
 * resolves the synced state against the UserInfo's own, sets the buttons, and installs click
 * listeners. The listener and callback classes in this package reach into these package-private
 * fields, swap the follow and block buttons, and call bindOptionClick again after each block or
 * unblock so the option menu matches the new state.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.view.ItemPopupMenu;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.widget.BlockButton;
import com.gallevio.cloudlib.widget.FollowButton;
import com.gallevio.cloudlib.widget.FollowLimitListener;

public final class OtherUserTitleView extends RelativeLayout {
    protected View backButton;
    private View optionButton;
    private TextView nameView;
    FollowButton followButton;
    BlockButton blockButton;

    /**
     * Shared with the listeners: replaced on each option tap and set to null when an unblock
     * starts.
     */
    ItemPopupMenu popupMenu;
    /**
     * Null until setBlockingStatus runs; OptionMenuItemListener shows it for a block pick.
     */
    BlockConfirmDialog blockDialog;
    /**
     * Assigned only after the delegating constructor returns, so it is null while the layout is
     * inflated; the listeners check it for null before network checks.
     */
    Context context;

    public OtherUserTitleView(Context context) {
        this(context, R.layout.cloudlib_otheruser_title_view);
        this.context = context;
    }

    /**
     * Inflates the given layout into this view and looks up every button by id, so the layout must
     * contain all of them.
     */
    protected OtherUserTitleView(Context context, int layoutId) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.sns_title_color_dark));

        LayoutInflater.from(context).inflate(layoutId, this);
        backButton = findViewById(R.id.backBtn);
        nameView = (TextView) findViewById(R.id.name);

        followButton = (FollowButton) findViewById(R.id.follow_btn);

        blockButton = (BlockButton) findViewById(R.id.block_btn);

        optionButton = findViewById(R.id.option_btn);
        // Placeholder handler until bindOptionClick replaces it with
        // OptionButtonMenuClickListener.
        optionButton.setOnClickListener(new OptionButtonClickListener(this));
    }

    public final void setUserName(CharSequence name) {
        nameView.setText(name);
    }

    public final void setFollowingStatus(final UserInfo userInfo) {
        // A state that is neither FOLLOW_YES nor FOLLOW_NO is treated as still loading.
        final FollowState userState = FollowHelper.resolveFollowState(SyncManager.getInstance().getUserState(userInfo), userInfo.followState);
        if (userState == FollowState.FOLLOW_YES) {
            followButton.hideLoading();
            followButton.setSelected(true);
        } else if (userState == FollowState.FOLLOW_NO) {
            followButton.hideLoading();
            followButton.setSelected(false);
        } else {
            // The button keeps its previous selection and shows a spinner until the state is
            // resolved.
            followButton.showLoading();
        }

        // A new listener on each call, carrying this UserInfo.
        followButton.setOnClickListener(new FollowButtonClickListener(this, userInfo));
    }

    public final void hideFollowButton() {
        followButton.hideLoading();
        followButton.setVisibility(View.GONE);
    }

    public final void setBlockingStatus(final UserInfo userInfo) {
        // Resolved the same way as the follow state; BLOCK_YES replaces the follow button with the
        // block button.
        final BlockState userState = FollowHelper.resolveBlockState(SyncManager.getInstance().getUserState(userInfo), userInfo.blockState);
        if (userState == BlockState.BLOCK_YES) {
            blockButton.hideLoading();
            blockButton.setSelected(true);
            followButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.VISIBLE);
        } else if (userState == BlockState.BLOCK_NO) {
            blockButton.hideLoading();
            // BLOCK_NO leaves button visibility unchanged, so an earlier swap is not undone here.
            blockButton.setSelected(false);
        } else {
            blockButton.showLoading();
        }

        // Binds the menu after the state has been applied, so the menu label matches the buttons.
        bindOptionClick(userInfo);

        blockButton.setOnClickListener(new BlockButtonClickListener(this, userInfo));

        // A new dialog each call, so it always shows the latest nickname and avatar.
        blockDialog = new BlockConfirmDialog(this, context, userInfo, userInfo.uid);
    }

    /**
     * Makes the back button visible if it is hidden; without a back button in the layout the call
     * does nothing.
     */
    public final void setBackClickListener(View.OnClickListener listener) {
        if(backButton != null) {
            if(backButton.getVisibility() != VISIBLE) {
                backButton.setVisibility(VISIBLE);
            }
            backButton.setOnClickListener(listener);
        }
    }

    public final void setFollowBtnActListener(FollowLimitListener listener) {
        if (followButton != null) {
            followButton.setBtnActionListener(listener);
        }
    }

    /**
     * Resolves the block state now and fixes it into the menu listener, so callers must call this
     * again after each block or unblock.
     */
    final void bindOptionClick(UserInfo userInfo) {
        final BlockState currentState = FollowHelper.resolveBlockState(SyncManager.getInstance().getUserState(userInfo), userInfo.blockState);
        optionButton.setOnClickListener(new OptionButtonMenuClickListener(this, currentState, userInfo));
    }
}
