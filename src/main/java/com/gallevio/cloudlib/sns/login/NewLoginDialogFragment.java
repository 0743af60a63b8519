/*
 * Login dialog shown over the screen. A tap on the outer layout or the back key dismisses it
 * through dismissWithResult, with 100 or 101. The logo is centred on the top edge of the content
 * card once layout has run. The Facebook, Instagram and email buttons are wired, and Google only
 * when it is enabled; the "more options" button reveals the other sign-in ways. layoutType chooses
 * the header: values 0 and 5 to 8 show an icon with a fixed message, and any other value shows a
 * follow message with five avatars from a banner-user request. showDialog throttles calls and
 * fills the base-class fields before showing.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.baselib.view.TypefacedTextView;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;

public class NewLoginDialogFragment extends LoginDialogFragmentBase {

    CircleImageView avatarTop;
    CircleImageView avatarSecond;
    CircleImageView avatarThird;
    CircleImageView avatarFourth;
    CircleImageView avatarFifth;
    ImageView pgLogo;
    LinearLayout otherWayLayout;
    TypefacedTextView moreOptionButton;
    View dialogContent;
    private int oneDp;
    private ImageView commentLikeIcon;

    private TextView descriptionText;

    /**
     * Returns false without showing when the last successful show by any subclass was under 500 ms
     * ago. For example, a show at t=10,000 refuses a call at 10,400 (400 < 500) and leaves
     * lastShowTime at 10,000. A call at 10,500 passes, because 500 is not below 500. lastShowTime
     * is updated only on the passing path.
     */
    public static boolean showDialog(FragmentActivity activity, LoginCallback listener, String pageName, long startTime, int srcPage, int layoutType) {

        long curTime = System.currentTimeMillis();
        if (curTime - lastShowTime < 500) {
            return false;
        } else {
            lastShowTime = curTime;
        }

        NewLoginDialogFragment loginDialog = new NewLoginDialogFragment();
        loginDialog.sourcePage = srcPage;
        loginDialog.layoutType = layoutType;
        loginDialog.pageName = pageName;
        // A null listener leaves the field null, and the base class checks for null before each
        // callback.
        if (listener != null) {
            loginDialog.listener = listener;
        }
        loginDialog.startTime = startTime;
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        DialogHelper.showFragment(supportFragmentManager, loginDialog, NewLoginDialogFragment.class.getSimpleName());

        return true;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (v.getId() == R.id.more_login_option_btn) {
                // The layout listener is registered before the visibility change, so the next
                // layout pass re-centres the logo on the content's new top edge once
                // otherWayLayout appears.
                alignLogoToView(dialogContent);
                moreOptionButton.setVisibility(View.GONE);
                otherWayLayout.setVisibility(View.VISIBLE);
                CloudConfig.getInstance();
                int type = layoutType;
            } else if (v.getId() == R.id.sign_up_email) {
                openEmailLogin();
            } else {
                // Every other registered view is a provider button, and its id tells
                // handleLoginClick which provider to use.
                loginWithProvider(v);
            }
        }
    };

    /**
     * onSuccess and onUpdate load avatars the same way. A null list, or one with fewer than five
     * users, loads nothing and leaves the avatar views as inflated.
     */
    private ApiCallback<BannerUserList> userInfoCallback = new ApiCallback<BannerUserList>() {
        @Override
        public void onSuccess(BannerUserList data) {
            super.onSuccess(data);
            if (data != null && data.size() >= 5) {
                // Loads go through the application context. DiskCacheStrategy.SOURCE caches the
                // downloaded original, and dontAnimate sets the bitmap without a transition.
                Glide.with(AppContext.getAppContext()).load(data.get(0).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarTop);
                Glide.with(AppContext.getAppContext()).load(data.get(1).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarSecond);
                Glide.with(AppContext.getAppContext()).load(data.get(2).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarThird);
                Glide.with(AppContext.getAppContext()).load(data.get(3).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarFourth);
                Glide.with(AppContext.getAppContext()).load(data.get(4).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarFifth);
            }
        }

        @Override
        public void onFailure(int statusCode, Exception e) {
            // A failure changes nothing on screen, so the avatars keep their inflated state.
            super.onFailure(statusCode, e);
        }

        @Override
        public void onUpdate(BannerUserList data) {
            super.onUpdate(data);
            if (data != null && data.size() >= 5) {
                Glide.with(AppContext.getAppContext()).load(data.get(0).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarTop);
                Glide.with(AppContext.getAppContext()).load(data.get(1).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarSecond);
                Glide.with(AppContext.getAppContext()).load(data.get(2).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarThird);
                Glide.with(AppContext.getAppContext()).load(data.get(3).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarFourth);
                Glide.with(AppContext.getAppContext()).load(data.get(4).avatar).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarFifth);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment shows as a dialog, container is null, so this two-argument inflate
        // only inflates and returns the layout root.
        View v = inflater.inflate(R.layout.cloudlib_fragment_new_login, container);
        RelativeLayout l = (RelativeLayout) v.findViewById(R.id.login_dialog_layout);

        // The outer layout fills the area around the card, so a tap there dismisses the dialog
        // with result 100.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismissWithResult(100);
            }
        });

        pgLogo = (ImageView) v.findViewById(R.id.login_pg_logo);

        dialogContent = v.findViewById(R.id.login_dialog_content);
        // The empty listener consumes taps on the card, so they never reach the outer layout and
        // dismiss the dialog.
        dialogContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            }
        });
        // Alignment waits for the first layout pass, because getY and getHeight read 0 before the
        // views are measured and placed.
        alignLogoToView(dialogContent);

        View fb = v.findViewById(R.id.explore_login_btn_fb);
        fb.setOnClickListener(clickListener);

        View ig = v.findViewById(R.id.explore_login_btn_ig);
        ig.setOnClickListener(clickListener);

        View google = v.findViewById(R.id.explore_login_btn_g);
        if (CloudConfig.getInstance().isGoogleLoginEnabled(AppContext.getContext())) {
            google.setOnClickListener(clickListener);
        } else {
            google.setVisibility(View.GONE);
        }

        View signUpEmail = v.findViewById(R.id.sign_up_email);
        signUpEmail.setOnClickListener(clickListener);

        otherWayLayout = (LinearLayout) v.findViewById(R.id.splash_login_other_way_layout);

        moreOptionButton = (TypefacedTextView) v.findViewById(R.id.more_login_option_btn);
        // The label text from the layout is kept and underlined across its full length.
        String originalText = moreOptionButton.getText().toString();
        SpannableString underlinedText = new SpannableString(originalText);
        underlinedText.setSpan(
                new UnderlineSpan(),
                0,
                underlinedText.length(), 0);
        moreOptionButton.setText(underlinedText);
        moreOptionButton.setOnClickListener(clickListener);

        oneDp = UIUtils.dpToPx(AppContext.getAppContext().getResources(), 1);
        avatarTop = (CircleImageView) v.findViewById(R.id.login_avatar_top);
        avatarSecond = (CircleImageView) v.findViewById(R.id.login_avatar_second);
        avatarThird = (CircleImageView) v.findViewById(R.id.login_avatar_third);
        avatarFourth = (CircleImageView) v.findViewById(R.id.login_avatar_fourth);
        avatarFifth = (CircleImageView) v.findViewById(R.id.login_avatar_fifth);

        commentLikeIcon = (ImageView) v.findViewById(R.id.intro_comment_like);
        descriptionText = (TextView) v.findViewById(R.id.login_text_description);

        // Values 0 and 5 to 8 hide all five avatars, show the icon with the share message, and
        // make no request. Any other value hides the icon, shows the follow message, and starts
        // the banner-user request that fills the avatars.
        switch (layoutType) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                avatarTop.setVisibility(View.GONE);
                avatarSecond.setVisibility(View.GONE);
                avatarThird.setVisibility(View.GONE);
                avatarFourth.setVisibility(View.GONE);
                avatarFifth.setVisibility(View.GONE);
                commentLikeIcon.setVisibility(View.VISIBLE);
                String wanna_share_your_love = AppContext.getAppContext().getResources().getString(R.string.wanna_share_your_love);
                String join_photogrid = AppContext.getAppContext().getResources().getString(R.string.join_photogrid);
                descriptionText.setText(wanna_share_your_love + "\n" + join_photogrid);
                break;

            default: {
                if (commentLikeIcon != null)
                    commentLikeIcon.setVisibility(View.GONE);
                String follow_more_people = AppContext.getAppContext().getResources().getString(R.string.follow_more_people);
                String discover_their_stories = AppContext.getAppContext().getResources().getString(R.string.discover_their_stories);
                descriptionText.setText(follow_more_people + "\n" + discover_their_stories);
                // Results arrive in userInfoCallback, which fills the five avatar views in list
                // order.
                PostApi.fetchBannerUsers(userInfoCallback).start(this);
            }
            break;
        }

        // DialogFragment creates its dialog before onCreateView, so getDialog() already returns it
        // here. Returning true for the back key consumes it, and dismissWithResult(101) runs
        // instead of the dialog's own cancel.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissWithResult(101);
                    return true;
                } else {
                    return false;
                }
            }
        });

        return v;
    }

    /**
     * One-shot layout listener that sets the logo's top margin to the anchor's Y minus half the
     * logo's height, centring the logo on the anchor's top edge. For example, with the anchor at Y
     * 600 and a logo 200 px tall, the margin is 500, so the logo spans 500 to 700. The half height
     * uses integer division, so a 201 px logo gives 100.
     */
    final void alignLogoToView(final View anchorView) {
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public final void onGlobalLayout() {
                        float logoCenterY = anchorView.getY() - pgLogo.getHeight() / 2;
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pgLogo.getLayoutParams();
                        lp.setMargins(0, (int) (logoCenterY), 0, 0);
                        pgLogo.setLayoutParams(lp);
                        // Removing the listener is needed because setLayoutParams triggers another
                        // layout. Without the removal, the listener would run again on every pass.
                        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }
}
