/*
 * A FrameLayout that shows block status as a display-only Button and swaps it for a centred
 * ProgressBar while a request runs. blockUser reads the cached block state for a user. If the user
 * is already blocked, it opens a BlockConfirmDialog. If not, it marks the user blocked in
 * SyncManager first, sends the request through SnsRequestManager, and on the reply keeps that mark
 * or rolls it back. unblockUser does the reverse and hands the reply to an UnblockCallback. Both
 * paths call showLoading before the request and hideLoading plus setSelected when it ends, so the
 * selected flag is what drives the shown text and colour.
 */
package com.gallevio.cloudlib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alterel.common.utils.DimenUtils;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.response.BlockedUserData;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsRequestManager;
import com.gallevio.cloudlib.sns.data.ProfileManager;

public class BlockButton extends FrameLayout{
    /**
     * Text colour used while selected (blocked). setBlockSelected reads it on each state change,
     * so setBlockedColor can replace it.
     */
    private int blockedTextColor    = 0;
    private int unBlockedTextColor  = 0;
    /**
     * While true, setSelected still changes the selected flag but no longer redraws the text or
     * colour.
     */
    private boolean isManualLocked  = false;
    /**
     * Set by showLoading and cleared when hideLoading brings the button back; isLoading reports
     * it.
     */
    private boolean loading;
    /**
     * Subtracted from progressBarHeight to size the square spinner, e.g. a height of 40px with
     * padding 4px gives a 36x36px spinner.
     */
    private int progressBarPadding;
    private int buttonBackgroundRes;
    private Button button;
    private ProgressBar progressBar;
    private BlockActionCallback listener;
    Context context;
    /**
     * Spinner side before padding. While it is 0 no spinner exists, and showLoading retries with
     * the measured height.
     */
    private int progressBarHeight;

    public BlockButton(Context context) {
        this(context, null);
    }

    public BlockButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Returns before any field is set, leaving button null; the null checks in the setBtn
        // setters allow for that.
        if (context == null) {
            return;
        }
        this.context = context;
        final Resources res = context.getResources();
        blockedTextColor = res.getColor(R.color.text_dark_description);
        unBlockedTextColor = res.getColor(R.color.text_bright_headline);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BlockButton);
        progressBarPadding = typedArray.getDimensionPixelSize(R.styleable.BlockButton_blockBtnProgressBarPadding,
                context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp2));
        // Defaults to getHeight(), which is still 0 inside a constructor because no layout has
        // happened. Without the attribute, no spinner is built here and showLoading creates it
        // later.
        progressBarHeight =  typedArray.getDimensionPixelSize(R.styleable.BlockButton_progressBarHeight, getHeight());
        buttonBackgroundRes = typedArray.getResourceId(R.styleable.BlockButton_buttonBackground, android.R.color.transparent);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.BlockButton_buttonTextSize, DimenUtils.dp2px(context, 12));
        typedArray.recycle();
        button = new Button(context);
        // The Button fills the frame and only displays text. It is neither clickable nor enabled,
        // so touches are left to this FrameLayout.
        button.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button.setPadding(DimenUtils.dp2px(context, 6), 0, DimenUtils.dp2px(context, 6), 0);
        button.setBackgroundResource(buttonBackgroundRes);
        button.setClickable(false);
        button.setEnabled(false);
        button.setGravity(Gravity.CENTER);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setAllCaps(false);
        button.setMaxLines(1);
        // valueOf("END") resolves to TruncateAt.END, so long text on the single line is cut with
        // an ellipsis at the end.
        button.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // Draws the unblocked text and colour directly, because isSelected() starts false and
        // setSelected(false) would see no change and skip drawing.
        setBlockSelected(false);
        addView(button);
        if (progressBarHeight > 0) {
            progressBar = new ProgressBar(context);
            // Square spinner, centred over the button and hidden until showLoading.
            LayoutParams blockLayoutParam = new LayoutParams(progressBarHeight - progressBarPadding, progressBarHeight - progressBarPadding);
            blockLayoutParam.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(blockLayoutParam);
            progressBar.setVisibility(GONE);
            addView(progressBar);
        }
    }

    /**
     * Unblock方法：显示loading并发起取消黑名单请求
     */
    final void unblockUser(final UserInfo info, final long uid, final BlockActionCallback listener) {
        // Loading is shown and the user is marked unblocked locally before the network call, so
        // the UI does not wait for the server; UnblockCallback restores BLOCK_YES if the request
        // fails.
        showLoading();
        final ProfileInfo profile = ProfileManager.getInstance(context).getProfileInfo();
        SyncManager.getInstance().unblock(info, profile);
        SnsRequestManager.getInstance().unblockUser(uid,
                new UnblockCallback(this, listener, info, uid, profile));
    }

    /**
     * 加载头像到指定的ImageView
     */
    final void loadAvatar(String url, ImageView view) {
        // Uses the global context, so the load is not bound to this view's activity. The default
        // avatar shows until the bitmap arrives, the source data is disk cached and no crossfade
        // runs.
        Glide.with(AppContext.getGlobalContext()).load(url).asBitmap().placeholder(R.drawable.cloudlib_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(view);
    }

    public void setListener(BlockActionCallback listener) {
        this.listener = listener;
    }

    public void setBtnBackground(int resId){
        if(button != null){
            button.setBackgroundResource(resId);
        }
    }

    public void setBtnBackground(Drawable drawable){
        if(button != null){

            // setBackground exists only from API 16, so older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16)
                button.setBackgroundDrawable(drawable);
            else
                button.setBackground(drawable);
        }
    }

    public void setBtnBackgroundColor(int color){
        if (button != null){
            button.setBackgroundColor(color);
        }
    }

    public void setBtnText(String str){
        if(button != null){
            button.setText(str);
        }
    }

    /**
     * Safe to call repeatedly: each visibility change is guarded, so further calls only set
     * loading again.
     */
    public final void showLoading() {
        loading = true;
        if (progressBar == null) {
            // Builds the spinner late when the constructor had no height: the measured height is
            // used now. If the view is still not laid out, the height is 0, no spinner is built
            // and only the button is hidden.
            progressBarHeight = getHeight();
            if (progressBarHeight > 0) {
                progressBar = new ProgressBar(getContext());
                LayoutParams blockLayoutParam = new LayoutParams(progressBarHeight - progressBarPadding, progressBarHeight - progressBarPadding);
                blockLayoutParam.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(blockLayoutParam);
                progressBar.setVisibility(GONE);
                addView(progressBar);
            }
        }
        if (progressBar != null && progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }
        // The button becomes GONE, not INVISIBLE, so the spinner is the only child drawn.
        if (button != null && button.getVisibility() != GONE) {
            button.setVisibility(GONE);
        }
    }

    public final void hideLoading() {
        // The loading flag is reset together with showing the button again.
        if (button != null && button.getVisibility() != VISIBLE) {
            loading = false;
            button.setVisibility(VISIBLE);
        }
        if (progressBar != null && progressBar.getVisibility() != GONE) {
            progressBar.setVisibility(GONE);
        }
    }

    public final boolean isLoading() {
        return loading;
    }

    /**
     * 设置View的selection状态
     * @param selected selected状态
     */
    @Override
    public void setSelected(boolean selected) {
        // The previous flag is kept so text and colour are redrawn only on a real change.
        // super.setSelected always runs, so isSelected() and the colour setters follow every call.
        final boolean wasSelected = isSelected();
        super.setSelected(selected);
        if (!isManualLocked) {
            if (selected != wasSelected) {
                setBlockSelected(selected);
            }
        }
    }

    /**
     *
     * @param isBlocked 是否已选
     */
    private void setBlockSelected(boolean isBlocked) {
        // Selected means blocked, which shows the blocked label in blockedTextColor; otherwise the
        // block action label shows in unBlockedTextColor.
        if (isBlocked) {
            button.setText(R.string.block_status_blocked);
            button.setTextColor(blockedTextColor);
        } else {
            button.setText(R.string.block_popup_block);
            button.setTextColor(unBlockedTextColor);
        }
    }

    /**
     * The color is applied at once when the current state matches it. The stored value is used
     * again on the next state change.
     */
    public void setBlockedColor(int blockedTextColor) {
        this.blockedTextColor = blockedTextColor;
        if (isSelected()) {
            button.setTextColor(blockedTextColor);
        }
    }

    public void setUnBlockedColor(int unBlockedTextColor) {
        this.unBlockedTextColor = unBlockedTextColor;
        if (!isSelected()) {
            button.setTextColor(unBlockedTextColor);
        }
    }

    public void setBackgroundRes(int backgroundRes) {
        this.buttonBackgroundRes = backgroundRes;
        // Unlike setBtnBackground, this also stores the id. It expects button to be non-null,
        // which holds once the view was built with a context.
        button.setBackgroundResource(buttonBackgroundRes);
    }

    /**
     * Click entry point; always sends report as false.
     */
    public final void onBlockClick(final UserInfo info, final long uid, final BlockActionCallback listener) {
        blockUser(info, uid, false, listener);
    }

    /**
     * Block方法，可用于隐藏btn调用
     *
     * @param info UserInfo
     * @param listener 黑名单接口返回后的回调
     */
    public final void blockUser(final UserInfo info, final long uid, final boolean report, final BlockActionCallback listener) {
        // Combines SyncManager's cached state for the user with the state carried on info. Only
        // BLOCK_YES and BLOCK_NO lead anywhere; any other result leaves the button unchanged and
        // calls no listener.
        BlockState state =
                FollowHelper.resolveBlockState(SyncManager.getInstance().getUserState(info), info.blockState);
        // A user already blocked is not blocked again; the dialog receives this button, the user,
        // the uid and the caller's listener.
        if (state == BlockState.BLOCK_YES) {
            // 弹出Block提示
            new BlockConfirmDialog(this, getContext(), info, uid, listener).show();
        } else if (state == BlockState.BLOCK_NO) {
            // 进行Block操作
            final ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
            // Without a profile nothing happens: no loading, no request, and the listener is not
            // called.
            if (profile != null) {
                showLoading();
                // Local block mark set before the request; onError below sets BLOCK_NO back.
                SyncManager.getInstance().block(info, profile);
                SnsRequestManager.getInstance().blockUser(uid, report,
                        new SnsCallback() {
                            @Override
                            public final <T> void onSuccess(final T response) {
                                hideLoading();
                                // hideLoading runs first, so the restored button shows the blocked
                                // label that setSelected(true) draws.
                                setSelected(true);
                                // Both flags default to false, so a response that is not
                                // BlockedUserData reports no follow relation to the listener.
                                boolean isFollowing = false;
                                boolean isFollowedBy = false;
                                if (response instanceof BlockedUserData) {
                                    BlockedUserData data = (BlockedUserData) response;
                                    // Any non-zero count means true, e.g. follows 1 and followedBy
                                    // 0 give isFollowing true and isFollowedBy false; SyncManager
                                    // then recalculates the follow relation from these.
                                    isFollowing = data.getFollows().intValue() != 0;
                                    isFollowedBy = data.getFollowedBy().intValue() != 0;
                                    ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
                                    SyncManager.getInstance().recalculateFollow(info, profile,
                                            isFollowing, isFollowedBy);
                                }
                                // These callbacks use the listener passed to blockUser, not the
                                // one stored by setListener.
                                if (listener != null) {
                                    listener.onSuccess(info, uid, isFollowing, isFollowedBy);
                                }
                            }

                            @Override
                            public final void onError(final int errCode,final Exception e) {
                                // Rolls back the local block mark before redrawing, so the cache
                                // and the button agree on unblocked.
                                SyncManager.getInstance().setBlockState(info, profile,
                                        BlockState.BLOCK_NO);
                                hideLoading();
                                setSelected(false);
                                if (listener != null) {
                                    listener.onFailure(errCode, e);
                                }
                            }
                        });
            }
        }
    }
}
