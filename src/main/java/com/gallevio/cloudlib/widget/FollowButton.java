/*
 * A FrameLayout that shows follow status as a display-only Button and swaps it for a centred
 * ProgressBar during a request. followUser resolves the cached follow state for a user. For a user
 * already followed, it shows a SearchPostAdapter dialog. For a user not yet followed, it marks the
 * user followed in SyncManager, runs PostApi.follow, and lets the callback keep or roll back that
 * mark, with a toast on failure. unfollowUser runs the opposite request with an UnfollowCallback.
 * The selected flag carries the followed state and drives text and colour unless lockSelected was
 * called; FeedItemHost hears of successes and FollowLimitListener of the follow limit.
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
import com.gallevio.baselib.tracking.ActionTracker;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.basepost.FeedItemHost;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import org.json.JSONObject;

public class FollowButton extends FrameLayout {
    private int followedTextColor = 0;
    private int unFollowedTextColor = 0;
    private boolean isManualLocked = false;
    private boolean loading;
    private int progressBarPadding;
    private int buttonBackgroundRes;
    private Button button;
    private ProgressBar progressBar;
    /**
     * Told about each successful follow through updatePostStatus, together with followTime and
     * followPostId.
     */
    FeedItemHost listener;
    Context context;
    private int progressBarHeight;
    /**
     * Receives onFollowLimitReached for error code 50005; when it is null, that error falls back
     * to the generic follow failure toast.
     */
    FollowLimitListener actionListener;
    /**
     * Passed to listener.updatePostStatus on success; it stays 0 unless setFollowPostId is called.
     */
    int followPostId = 0;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) {
            return;
        }
        this.context = context;
        final Resources res = context.getResources();
        followedTextColor = res.getColor(R.color.text_dark_description);
        unFollowedTextColor = res.getColor(R.color.text_bright_headline);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButton);
        progressBarPadding = typedArray.getDimensionPixelSize(R.styleable.FollowButton_followBtnProgressBarPadding,
                context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp2));
        // getHeight() is 0 during construction, so without the attribute the spinner is left for
        // showLoading to build.
        progressBarHeight =  typedArray.getDimensionPixelSize(R.styleable.FollowButton_progressBarHeight, getHeight());
        buttonBackgroundRes = typedArray.getResourceId(R.styleable.FollowButton_buttonBackground, android.R.color.transparent);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.FollowButton_buttonTextSize, DimenUtils.dp2px(context, 12));
        typedArray.recycle();
        button = new Button(context);
        button.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button.setPadding(DimenUtils.dp2px(context, 6), 0, DimenUtils.dp2px(context, 6), 0);
        button.setBackgroundResource(buttonBackgroundRes);
        // Display-only button: it is neither clickable nor enabled, so touches reach this
        // FrameLayout.
        button.setClickable(false);
        button.setEnabled(false);
        button.setGravity(Gravity.CENTER);
        button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setAllCaps(false);
        button.setMaxLines(1);
        button.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // Draws the unfollowed text directly; setSelected(false) would skip it because the flag
        // already starts false.
        setFollowSelected(false);
        addView(button);
        if (progressBarHeight > 0) {
            progressBar = new ProgressBar(context);
            // The spinner side is the height minus the padding, e.g. 48px minus 4px gives 44x44px.
            // It is centred and hidden until showLoading.
            LayoutParams blockLayoutParam = new LayoutParams(progressBarHeight - progressBarPadding, progressBarHeight - progressBarPadding);
            blockLayoutParam.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(blockLayoutParam);
            progressBar.setVisibility(GONE);
            addView(progressBar);
        }

    }

    /**
     * Unfollow方法：显示loading并发起取消关注请求
     */
    final void unfollowUser(final UserInfo info, final long followTime) {
        final ProfileInfo profile = ProfileManager.getInstance(context).getProfileInfo();
        // Returns before loading is shown, so without a profile the button stays as it was.
        if (profile == null) {
            return;
        }
        // The spinner and the local unfollow mark come before the request; UnfollowCallback sets
        // FOLLOW_YES back on failure or cancel.
        showLoading();
        SyncManager.getInstance().unfollow(info, profile);
        // Uses the profile's token and own uid; the request is built here and then run by
        // execute(context).
        PostApi.unfollow(profile.token, profile.selfInfo.uid, followTime,
                new UnfollowCallback(this, info, profile)).execute(context);
    }

    /**
     * 加载头像到指定的ImageView
     */
    final void loadAvatar(String url, ImageView view) {
        // The global context keeps the load off this view's activity. The placeholder shows until
        // the bitmap arrives, the source data is disk cached, and no crossfade runs.
        Glide.with(AppContext.getGlobalContext()).load(url).asBitmap().placeholder(R.drawable.cloudlib_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(view);
    }

    public void setListener(FeedItemHost listener) {
        this.listener = listener;
    }

    public void setBtnActionListener(FollowLimitListener listener) {
        this.actionListener = listener;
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

    public final void lockSelected(){
        // One-way switch: no method clears it. Afterwards, setSelected still updates isSelected()
        // but leaves the text and colour as they are.
        isManualLocked = true;
    }

    public final void showLoading() {
        loading = true;
        if (progressBar == null) {
            // Builds the spinner from the measured height if the constructor could not. If the
            // view is not laid out yet, the height is 0, so only the button is hidden.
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
        // Text and colour are redrawn only when the flag really changes and the view is not
        // locked; super.setSelected always runs.
        final boolean wasSelected = isSelected();
        super.setSelected(selected);
        if (!isManualLocked) {
            if (selected != wasSelected) {
                setFollowSelected(selected);
            }
        }
    }

    /**
     *
     * @param isFollowed 是否已选
     */
    private void setFollowSelected(boolean isFollowed) {
        // Selected means followed, which shows the following label in followedTextColor; otherwise
        // the follow label shows in unFollowedTextColor.
        if (isFollowed) {
            button.setText(R.string.following);
            button.setTextColor(followedTextColor);
        } else {
            button.setText(R.string.follow);
            button.setTextColor(unFollowedTextColor);
        }
    }

    /**
     * The color is applied at once when the current state matches it. The stored value is used
     * again on the next state change.
     */
    public void setFollowedColor(int followedTextColor) {
        this.followedTextColor = followedTextColor;
        if (isSelected()) {
            button.setTextColor(followedTextColor);
        }
    }

    public void setUnFollowedColor(int unFollowedTextColor) {
        this.unFollowedTextColor = unFollowedTextColor;
        if (!isSelected()) {
            button.setTextColor(unFollowedTextColor);
        }
    }

    public void setBackgroundRes(int backgroundRes) {
        this.buttonBackgroundRes = backgroundRes;
        // Also stores the id. It expects button to be non-null, which holds once the view was
        // built with a context.
        button.setBackgroundResource(buttonBackgroundRes);
    }

    /**
     * Follow方法，可用于隐藏btn调用
     *
     * @param info UserInfo
     */
    public final void followUser(final UserInfo info, final long followTime) {
        // 获取目标用户/自己的Follow状态
        final FollowState targetState =
                FollowHelper.resolveFollowState(SyncManager.getInstance().getUserState(info), info.followState);
        // Set as soon as the state is FOLLOW_NO, before any request or reply, so the track call at
        // the end runs for each such attempt whatever its outcome. It stays false on the dialog
        // path and for other states.
        boolean followSuccess = false;
        // For an already followed user, a dialog is shown instead of a request. Any state other
        // than FOLLOW_YES or FOLLOW_NO does nothing.
        if (targetState == FollowState.FOLLOW_YES) {
            // 弹出unfollow提示
            new SearchPostAdapter(this, getContext(), info, followTime).show();
        } else if (targetState == FollowState.FOLLOW_NO) {
            followSuccess = true;
            // 进行Follow操作
            final ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
            if (profile != null) {
                showLoading();
                // Marks the user followed locally before PostApi.follow. onFailure and onCancel
                // set FOLLOW_NO back, while onSuccess leaves the mark in place.
                SyncManager.getInstance().follow(info, profile);
                PostApi.follow(profile.token, profile.selfInfo.uid, followTime, new ApiCallback() {
                            @Override
                            public final void onSuccess(Object result) {
                                JSONObject jsonObject = (JSONObject) result;
                                // The host is told before the button is redrawn, with followTime
                                // and followPostId (0 unless set).
                                if (listener != null) {
                                    listener.updatePostStatus(followTime, followPostId);
                                }
                                // hideLoading runs before setSelected(true), so the restored
                                // button shows the following label.
                                hideLoading();
                                setSelected(true);
                            }

                            @Override
                            public final void onFailure(int errCode, Exception e) {
                                SyncManager.getInstance().setFollowState(info, profile, FollowState.FOLLOW_NO);
                                hideLoading();
                                setSelected(false);
                                // Anything that is not an ApiException, null included, gets the
                                // network toast; for an ApiException, its code picks the message.
                                if (e == null || !(e instanceof ApiException)) {
                                    ToastUtil.show(context, R.string.cloud_sns_network_exception);
                                } else {
                                    // Code 1801 shows block_toast_failed2 and 1802 shows
                                    // block_toast_failed. 50005 goes to actionListener when one is
                                    // set; any other code shows the generic follow failure toast.
                                    if (((ApiException) e).getCode() == 1801) {
                                        ToastUtil.show(context, R.string.block_toast_failed2);
                                    } else if (((ApiException) e).getCode() == 1802) {
                                        ToastUtil.show(context, R.string.block_toast_failed);
                                    }
                                    else if (((ApiException) e).getCode() == 50005) {
                                        if (actionListener != null) {
                                            actionListener.onFollowLimitReached();
                                        } else {
                                            ToastUtil.show(context,
                                                    R.string.cloud_click_follow_failed);
                                        }
                                    } else {
                                        ToastUtil.show(context, R.string.cloud_click_follow_failed);
                                    }
                                }
                            }

                            @Override
                            public final void onCancel() {
                                // Rolls back like onFailure but shows no toast. Here the button is
                                // redrawn before the sync state is reset.
                                hideLoading();
                                setSelected(false);
                                SyncManager.getInstance().setFollowState(info, profile, FollowState.FOLLOW_NO);
                            }
                        }).execute(context);
            }
        }
        // Sends tracking event 13 once for each call that reached the FOLLOW_NO branch.
        if (followSuccess) {
            ActionTracker.getInstance().track(13);
        }
    }

    public void setFollowPostId(int followPostId) {
        this.followPostId = followPostId;
    }
}
