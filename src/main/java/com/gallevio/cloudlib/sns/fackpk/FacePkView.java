/*
 * Runs a two-face voting screen. Two thumbnails sit in opposite corners, and tapping a side's like
 * button records a vote for that face, slides the other face off screen and loads a fresh one in
 * its place. Faces come from a server list that getPkList fetches and loadNextFace consumes from
 * the head, filling whichever side has its ready flag set. The ready, loading, pending and
 * animating flags are shared by click handling, loading and the swap animation, and they gate one
 * another: a vote counts only when both sides show a loaded face and no animation runs. Five
 * straight wins for one side open a like dialog that can lead to the winner's profile, and a
 * gender switch or a change in login state clears the list and starts over.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.FacePKInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.FacePKRankList;
import com.gallevio.cloudlib.sns.image.RoundedImageTarget;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable child it builds, so onClick dispatches by
 * comparing the clicked view against the stored fields.
 */
public class FacePkView extends RelativeLayout implements OnClickListener
{
    ImageView retryLeft;
    ImageView retryRight;
    View promptView;
    TextView promptContent;

    /**
     * Set true by taps and gender switches; this class never sets it back to false.
     */
    public boolean userClicked;
    private ImageView topLikeButton;
    /**
     * Current list type, 0 or 1 as set by the switch listener. It is saved under "face_pk" and
     * passed both to the list request and to the like dialog.
     */
    int pkType;
    private RelativeLayout topFaceArea;
    private RelativeLayout bottomFaceArea;
    private LinearLayout topLikeLayout;
    private LinearLayout bottomLikeLayout;
    private ImageView bottomLikeButton;
    private RelativeLayout feedbackContainer;
    /**
     * Pids recorded when a face is taken from a list holding fewer than four entries. loadNextFace
     * drops any head entry found here, so a face near the end of one page is not shown again if
     * the next page repeats it. Cleared by resetState.
     */
    private List<String> shownPids;

    /**
     * Edge length in pixels of each square face view, computed in initViews.
     */
    private int faceSize;
    private FacePKImageView leftFaceView;
    private FacePKImageView rightFaceView;
    /**
     * Spare face view for each side. swapFaceImages trades the spare with the displayed view, so
     * the outgoing one can animate away while the new one loads.
     */
    private FacePKImageView leftNextFace;
    private FacePKImageView rightNextFace;
    /**
     * A ready flag means the side needs a new face. loadNextFace fills only ready sides and clears
     * the flag when it starts a load. Both flags start true, so the first load fills both sides.
     */
    private boolean leftReady = true;
    private boolean rightReady = true;
    /**
     * Consecutive wins per side. A win resets the other side's count, and the fifth straight win
     * opens the like dialog and resets the count to zero.
     */
    private int rightWins;
    private int leftWins;
    /**
     * Set when a side's image load starts. Votes are refused while either flag is set, and
     * setLoadingVisibility uses these flags to decide whether a spinner may show.
     */
    boolean rightLoading;
    boolean leftLoading;
    /**
     * While either pending flag is set, taps on the like buttons retry the pending images through
     * reloadFaces instead of voting.
     */
    boolean rightPending;
    boolean leftPending;
    private RelativeLayout faceContainer;
    /**
     * True from the start of a swap animation until its end callback. Votes are refused meanwhile,
     * and overlay visibility changes are deferred by DISMISSLOADINGDELAY.
     */
    boolean animating;
    /**
     * Base step of the swap animation in milliseconds. The bounce phases are multiples of it, and
     * the slide-out starts after four steps.
     */
    private long animDuration = 30l; // ms
    private ImageView leftHeart;
    private ImageView rightHeart;
    private FacePKInfo leftFaceInfo;
    private FacePKInfo rightFaceInfo;

    /**
     * Face that received the latest vote; the like dialog shows this face when a streak completes.
     */
    private FacePKInfo currentFaceInfo;
    View pkBody;
    /**
     * Incremented each time showLikeDialog opens a dialog.
     */
    private int likeCount;
    /**
     * Overlay containers placed over each face slot, holding the heart, coming-soon badge, spinner
     * and retry icon. Each is hidden while its side's swap animation runs.
     */
    RelativeLayout leftFaceContainer;
    RelativeLayout rightFaceContainer;
    /**
     * True while a heart animation plays; votes are refused until it ends.
     */
    boolean likeAnimating;
    /**
     * Delay in milliseconds before overlay visibility is applied while a swap animates. It is
     * close to the swap's length of 4 × 30 + 500 = 620 ms.
     */
    private final static int DISMISSLOADINGDELAY = 600;
    ImageView comingSoonLeft;
    ImageView comingSoonRight;
    FacePKFragment pkFragment;
    ProgressBar loadingLeft;
    ProgressBar loadingRight;
    GenderSwitchView genderSwitch;
    /**
     * Guards getPkList so only one list request is in flight. It is cleared on success, on
     * failure, or when the gender switch cancels the request.
     */
    boolean requesting;
    /**
     * Login state captured when the last list request succeeded. refresh compares it with the
     * current state to decide whether to reload.
     */
    boolean loggedIn;
    FacePKRankList pkList;
    ApiRequest pkRequest;
    Context context;
    /**
     * True when the last page returned all 21 requested entries, so more may exist. On an empty
     * list, loadNextFace fetches again only if this is set or the user asked for a face.
     * resetState sets it, so the first load always fetches.
     */
    boolean listFull;
    LikePersonDialogFrag likeDialog;

    /**
     * Delegates with no attributes. This path supplies the fragment before initViews, which reads
     * the fragment's screen width and saved type.
     */
    public FacePkView(Context context, FacePKFragment fragment)
    {
        this(context, null, fragment);
    }

    public FacePkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FacePkView(Context context, AttributeSet attrSet, FacePKFragment fragment)
    {
        super(context, attrSet);
        this.context = context;
        pkFragment = fragment;
        initViews();
    }

    public void setPkFragment(FacePKFragment fragment)
    {
        pkFragment = fragment;
    }

    /**
     * Clears the list, streaks and per-side flags and shows the placeholder photo on both sides,
     * leaving both ready. listFull is set true so the next loadNextFace treats the empty list as
     * needing a fetch rather than showing coming soon. Callers follow this with
     * loadNextFace(false).
     */
    final void resetState()
    {
        pkList = null;
        rightReady = true;
        leftReady = true;
        rightWins = 0;
        leftWins = 0;
        rightLoading = false;
        leftLoading = false;
        rightPending = false;
        leftPending = false;
        leftFaceView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.cloudlib_icon_userphoto));
        rightFaceView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.cloudlib_icon_userphoto));
        listFull = true;
        // Forgetting shown pids lets faces seen under a previous list or type appear again.
        shownPids.clear();
    }

    /**
     * Since && binds tighter than ||, this reloads when the context is set and the login state
     * changed since the last successful fetch, or when there is no list or it is empty. A filled
     * list with unchanged login is left alone.
     */
    public final void refresh()
    {
        if (context != null && loggedIn != KeyboardUtil.isLoggedIn(context) || pkList == null
                || pkList.size() <= 0)
        {
            resetState();
            loadNextFace(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The top button votes for the left face; the right face loses and is swapped out.
        if (v == topLikeButton)
        {
            userClicked = true;
            // Pending images take priority: the tap retries them instead of voting.
            if (leftPending || rightPending)
                reloadFaces();
            else if (checkLogin())
            {
                // If a side still needs a face, the tap only triggers loading. No vote is cast
                // until both sides show a face.
                if (leftReady || rightReady)
                {
                    loadNextFace(true);
                    return;
                }
                // All of these must hold, so a vote counts only against two fully loaded faces
                // with no heart or swap animation running.
                if (!leftLoading && !rightLoading && !leftReady && !rightReady
                        && !likeAnimating && !animating)
                {
                    currentFaceInfo = leftFaceInfo;
                    rightWins = 0;
                    leftWins++;
                    // Example: after four straight left wins, leftWins is 4. This tap makes it 5,
                    // resets it to 0, marks the left side ready so it is replaced too, and shows
                    // the like dialog instead of the heart.
                    if (leftWins == 5)
                    {
                        leftWins = 0;
                        leftReady = true;
                        pkFragment.selectedInfo = currentFaceInfo;
                        showLikeDialog();
                        if (currentFaceInfo.userInfo.followState != FollowState.FOLLOW_NO
                                && currentFaceInfo.userInfo.followState != FollowState.FOLLOW_YES)
                        {
                        }
                    } else
                        playLikeAnimation(leftHeart, 500);
                    // Sends a non-skip vote with the winner's pid first and the loser's second.
                    sendPkVote(0, currentFaceInfo.faceInfo.pid, rightFaceInfo.faceInfo.pid);
                    // The losing side is marked ready before the swap, so the loadNextFace call
                    // inside swapFaceImages fills it.
                    rightReady = true;
                    swapFaceImages(false);
                }
            }
        } else if (v == bottomLikeButton)
        {
            userClicked = true;
            if (leftPending || rightPending)
                reloadFaces();
            else if (checkLogin())
            {
                if (leftReady || rightReady)
                {
                    loadNextFace(true);
                    return;
                }
                if (!leftLoading && !rightLoading && !leftReady && !rightReady
                        && !likeAnimating && !animating)
                {
                    currentFaceInfo = rightFaceInfo;
                    leftWins = 0;
                    rightWins++;
                    // Five straight right wins complete a streak, the same way as on the left.
                    if (rightWins == 5)
                    {
                        rightWins = 0;
                        rightReady = true;
                        pkFragment.selectedInfo = currentFaceInfo;
                        showLikeDialog();
                        if (currentFaceInfo.userInfo.followState != FollowState.FOLLOW_NO
                                && currentFaceInfo.userInfo.followState != FollowState.FOLLOW_YES)
                        {
                        }
                    } else
                        playLikeAnimation(rightHeart, 500);
                    sendPkVote(0, currentFaceInfo.faceInfo.pid, leftFaceInfo.faceInfo.pid);
                    leftReady = true;
                    swapFaceImages(true);
                }
            }
        } else if (v == leftFaceView || v == rightFaceView)
        {
            if (leftPending || rightPending)
                return;
            if (leftReady || rightReady)
            {
                loadNextFace(true);
                return;
            }
        } else if (v == retryLeft || v == retryRight)
        {
            // Retry icons reuse the pending-image retry path.
            userClicked = true;
            reloadFaces();
        } else if (v.getId() == R.id.face_pk_prompt_l)
        {
            // Tapping the failure prompt hides it and retries the list through refresh when a
            // network is available; otherwise the prompt stays and a no-network dialog shows.
            userClicked = true;
            if (NetworkUtils.hasConnectedNetwork(context))
            {
                promptView.setVisibility(View.GONE);
                pkBody.setVisibility(View.VISIBLE);
                refresh();
            } else
            {
                NetworkUtils.showNoNetworkDialog(context);
            }
        }
    }

    /**
     * Skips the current pair. Both sides are marked ready and get the placeholder, a vote with
     * skip flag 1 is sent for the shown pids (an empty pid for a side with no info), and new faces
     * load as a user choice, so an empty list triggers a fetch. Unlike resetState, this keeps the
     * list and the shown pids.
     */
    public final void reset()
    {
        rightReady = true;
        leftReady = true;
        rightWins = 0;
        leftWins = 0;
        rightPending = false;
        leftPending = false;
        leftFaceView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.cloudlib_icon_userphoto));
        rightFaceView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.cloudlib_icon_userphoto));
        sendPkVote(1, leftFaceInfo != null ? leftFaceInfo.faceInfo.pid : "",
                rightFaceInfo != null ? rightFaceInfo.faceInfo.pid : "");
        loadNextFace(true);
    }

    /**
     * Votes require login: when logged out, this opens the login page tagged "ChallengePage" and
     * returns false. The activity comes from pkFragment.
     */
    private boolean checkLogin()
    {
        if (!KeyboardUtil.isLoggedIn(pkFragment.getActivity()))
        {
            pkFragment.showLoginPage("ChallengePage");
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Shows a side's spinner only while that side is loading, and hides it only once loading is
     * over. Requests that contradict the flag, or match the current visibility, are skipped.
     * Example: with leftLoading false, a VISIBLE request for the left is ignored, while GONE hides
     * the spinner.
     */
    synchronized void setLoadingVisibility(boolean isLeft, int visibility)
    {
        if (isLeft)
        {
            if ((leftLoading && visibility == View.VISIBLE || !leftLoading
                    && visibility == View.GONE) && loadingLeft != null
                    && loadingLeft.getVisibility() != visibility)
            {
                loadingLeft.setVisibility(visibility);
            }
        } else if ((rightLoading && visibility == View.VISIBLE || !rightLoading
                && visibility == View.GONE) && loadingRight != null
                && loadingRight.getVisibility() != visibility)
        {
            loadingRight.setVisibility(visibility);
        }
    }

    /**
     * While a swap animates, the change is posted 600 ms later on a Handler tied to the calling
     * thread's looper. The flag check in setLoadingVisibility then runs against the state at that
     * later time. Otherwise the change applies at once.
     */
    synchronized void setLoadingVisibilityDelayed(final boolean isLeft,
            final boolean toVisible)
    {
        if (animating)
        {
            new Handler().postDelayed(new Runnable()
            {
                public final void run()
                {
                    setLoadingVisibility(isLeft, toVisible ? View.VISIBLE : View.GONE);
                }
            }, DISMISSLOADINGDELAY);
        } else
        {
            setLoadingVisibility(isLeft, toVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same rule keyed on the ready flag: the coming-soon badge may appear only on a side still
     * waiting for a face, and may hide only once that side has one.
     */
    private synchronized void setComingSoonVisibility(boolean isLeft, int visibility)
    {
        if (isLeft)
        {
            if ((leftReady && visibility == View.VISIBLE || !leftReady && visibility == View.GONE)
                    && comingSoonLeft != null && comingSoonLeft.getVisibility() != visibility)
            {
                comingSoonLeft.setVisibility(visibility);
            }
        } else if ((rightReady && visibility == View.VISIBLE || !rightReady
                && visibility == View.GONE) && comingSoonRight != null
                && comingSoonRight.getVisibility() != visibility)
        {
            comingSoonRight.setVisibility(visibility);
        }
    }

    /**
     * Used by loadNextFace when the list is exhausted with no more pages, so during a swap the
     * badge appears after the slide-out instead of during it.
     */
    private synchronized void setComingSoonVisibilityDelayed(final boolean isLeft,
            final boolean toVisible)
    {
        if (animating)
        {
            new Handler().postDelayed(new Runnable()
            {
                public final void run()
                {
                    setComingSoonVisibility(isLeft, toVisible ? View.VISIBLE : View.GONE);
                }
            }, DISMISSLOADINGDELAY);
        } else
        {
            setComingSoonVisibility(isLeft, toVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the face on the given side. The spare view becomes the displayed face, with the
     * placeholder, a load listener and click handling. The old face loses its listeners, becomes
     * the spare and plays a bounce-and-slide-off animation. isLeft true replaces the left side
     * with listener index 0; false replaces the right with index 1.
     */
    public final void swapFaceImages(boolean isLeft)
    {
        if (isLeft)
        {
            final FacePKImageView currentFace = leftFaceView;
            // The new face shows the placeholder until loadNextFace sets its image.
            leftNextFace.setImageResource(R.drawable.cloudlib_icon_userphoto);
            leftNextFace.setFacePKImageLoadListener(new FacePkStateHandler(this, 0));
            leftNextFace.setOnClickListener(this);
            // The outgoing view stops reporting loads and taps, so only the new displayed view
            // drives this side.
            currentFace.setFacePKImageLoadListener(null);
            currentFace.setOnClickListener(null);
            final FacePKImageView nextFace = leftNextFace;
            // Roles swap here: leftNextFace now holds the outgoing view, which is animated below.
            leftNextFace = currentFace;
            // Children are timed from animDuration = 30 ms: a 30 ms nudge of ten dp from 0 ms, a
            // 60 ms swing to the other side from 30 ms, and a 30 ms return from 90 ms. Then comes
            // a 500 ms slide of one screen width to the left from 120 ms, ending at 620 ms.
            AnimationSet animationset = new AnimationSet(false);
            TranslateAnimation translateanimation = new TranslateAnimation(0.0F, -pkFragment.screenWidth,
                    0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateInterpolator());
            translateanimation.setDuration(500);
            translateanimation.setStartOffset(4L * animDuration);
            animationset.addAnimation(translateanimation);
            int bouncingDist = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp10);
            translateanimation = new TranslateAnimation(0.0F, -bouncingDist, 0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateInterpolator());
            translateanimation.setDuration(animDuration);
            animationset.addAnimation(translateanimation);
            translateanimation = new TranslateAnimation(-bouncingDist, bouncingDist, 0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateInterpolator());
            translateanimation.setDuration(2l * animDuration);
            translateanimation.setStartOffset(animDuration);
            animationset.addAnimation(translateanimation);
            translateanimation = new TranslateAnimation(bouncingDist, 0.0F, 0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateInterpolator());
            translateanimation.setDuration(animDuration);
            translateanimation.setStartOffset(3L * animDuration);
            animationset.addAnimation(translateanimation);
            animationset.setAnimationListener(new Animation.AnimationListener()
            {
                public final void onAnimationStart(Animation animation)
                {
                    // The overlay container is hidden during the animation, so its heart, spinner
                    // and badge do not sit over a view that is moving away.
                    leftFaceContainer.setVisibility(View.INVISIBLE);
                }

                public final void onAnimationEnd(Animation animation)
                {
                    // Clearing the flag lets votes through again and makes overlay changes apply
                    // at once.
                    animating = false;
                    leftFaceContainer.setVisibility(View.VISIBLE);
                }

                public final void onAnimationRepeat(Animation animation)
                {
                }
            });
            // Set before starting, so the loadNextFace below and any delayed overlay change see
            // the animation as running.
            animating = true;
            leftNextFace.startAnimation(animationset);
            // Raised so it draws over the new face while it slides out.
            leftNextFace.bringToFront();
            leftFaceView = nextFace;
            // The new view is added and the outgoing one removed. Because an animation is
            // attached, the parent keeps drawing the removed view until that animation finishes.
            faceContainer.addView(leftFaceView);
            faceContainer.removeView(leftNextFace);
            // Fills the side just made ready, and after a five-win streak the winner's side as
            // well.
            loadNextFace(true);
        } else
        {
            // Mirror for the right side: the bounce starts to the right and the slide moves a
            // screen width to the right.
            final FacePKImageView currentFace = rightFaceView;
            rightNextFace.setImageResource(R.drawable.cloudlib_icon_userphoto);
            rightNextFace.setFacePKImageLoadListener(new FacePkStateHandler(this, 1));
            rightNextFace.setOnClickListener(this);
            currentFace.setFacePKImageLoadListener(null);
            currentFace.setOnClickListener(null);
            final FacePKImageView nextFace = rightNextFace;
            rightNextFace = currentFace;
            AnimationSet animationset = new AnimationSet(false);
            TranslateAnimation translateanimation = new TranslateAnimation(0.0F, pkFragment.screenWidth,
                    0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateInterpolator());
            translateanimation.setDuration(500);
            translateanimation.setStartOffset(4L * animDuration);
            animationset.addAnimation(translateanimation);
            int bouncingDist = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp10);
            translateanimation = new TranslateAnimation(0.0F, bouncingDist, 0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateInterpolator());
            translateanimation.setDuration(animDuration);
            animationset.addAnimation(translateanimation);
            translateanimation = new TranslateAnimation(bouncingDist, -bouncingDist, 0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateInterpolator());
            translateanimation.setDuration(2l * animDuration);
            translateanimation.setStartOffset(animDuration);
            animationset.addAnimation(translateanimation);
            translateanimation = new TranslateAnimation(-bouncingDist, 0.0F, 0.0F, 0.0F);
            translateanimation.setInterpolator(new AccelerateInterpolator());
            translateanimation.setDuration(animDuration);
            translateanimation.setStartOffset(3L * animDuration);
            animationset.addAnimation(translateanimation);
            animationset.setAnimationListener(new Animation.AnimationListener()
            {
                public final void onAnimationStart(Animation animation)
                {
                    rightFaceContainer.setVisibility(View.INVISIBLE);
                }

                public final void onAnimationEnd(Animation animation)
                {
                    animating = false;
                    rightFaceContainer.setVisibility(View.VISIBLE);
                }

                public final void onAnimationRepeat(Animation animation)
                {
                }
            });
            animating = true;
            rightNextFace.startAnimation(animationset);
            rightNextFace.bringToFront();
            rightFaceView = nextFace;
            faceContainer.addView(rightFaceView);
            faceContainer.removeView(rightNextFace);
            loadNextFace(true);
        }
    }

    /**
     * Grows the heart from nothing to full size about its centre while fading it out over duration
     * ms. fillAfter keeps the last frame until the end callback hides the view and clears
     * likeAnimating.
     */
    private void playLikeAnimation(final View heartImage, long duration)
    {
        likeAnimating = true;
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 puts the pivot at the view's centre.
        ScaleAnimation scaleanimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F,
                1, 0.5F);
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(alphaanimation);
        animationset.setFillAfter(true);
        animationset.setDuration(duration);
        animationset.setAnimationListener(new Animation.AnimationListener()
        {
            public final void onAnimationStart(Animation animation)
            {
            }

            public final void onAnimationEnd(Animation animation)
            {
                likeAnimating = false;
                heartImage.setVisibility(View.GONE);
            }

            public final void onAnimationRepeat(Animation animation)
            {
            }
        });
        heartImage.startAnimation(animationset);
        heartImage.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a square face view anchored top-left with a 16 dp left margin. With isNext, it is
     * stored as the spare with no listener; otherwise it becomes the displayed face with load
     * listener index 0.
     */
    private void createLeftFaceView(boolean isNext)
    {
        FacePKImageView faceImage = new FacePKImageView(context);
        LayoutParams leftFacePm = new LayoutParams(faceSize, faceSize);
        leftFacePm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftFacePm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftFacePm.leftMargin = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp16);
        faceImage.setLayoutParams(leftFacePm);
        faceImage.setScaleType(ScaleType.FIT_CENTER);
        faceImage.setBackgroundResource(R.drawable.cloudlib_ic_bg_face);
        if (isNext)
        {
            leftNextFace = faceImage;
        } else
        {
            faceImage.setFacePKImageLoadListener(new FacePkStateHandler(this, 0));
            leftFaceView = faceImage;
        }
    }

    /**
     * Same as createLeftFaceView but anchored bottom-right, so the two faces sit in opposite
     * corners; the displayed one gets listener index 1.
     */
    private void createRightFaceView(boolean isNext)
    {
        FacePKImageView faceImage = new FacePKImageView(context);
        LayoutParams rightFacePm = new LayoutParams(faceSize, faceSize);
        rightFacePm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightFacePm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightFacePm.rightMargin = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp16);
        faceImage.setLayoutParams(rightFacePm);
        faceImage.setScaleType(ScaleType.FIT_CENTER);
        faceImage.setBackgroundResource(R.drawable.cloudlib_ic_bg_face);
        if (isNext)
        {
            rightNextFace = faceImage;
        } else
        {
            faceImage.setFacePKImageLoadListener(new FacePkStateHandler(this, 1));
            rightFaceView = faceImage;
        }
    }

    /**
     * Builds the view tree in code around the inflated layout. Face views go into face_container,
     * matching overlay containers into face_feedback_container, and a like button with a caption
     * into each face area. It reads pkFragment for screen width, row width and the saved type, so
     * the fragment must be set first.
     */
    public final void initViews()
    {
        LayoutParams faceImagePm;
        LayoutParams pm;

        // Preload size for the next thumbnail: 40 times the 3 dp dimension, which is 120 dp.
        thumbSize = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp3) * 40;
        shownPids = new ArrayList<String>();

        // Each face takes seven fifteenths of the width left after 48 dp. Example: a width of 1080
        // px with 48 dp = 144 px gives (1080 − 144) × 7 / 15 = 436 px after integer division.
        faceSize = (pkFragment.screenWidth - getResources().getDimensionPixelSize(R.dimen.cloudlib_dp48)) * 7 / 15;
        // Restores the type last chosen on the gender switch.
        pkType = pkFragment.getSavedValue("face_pk");
        View rootView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cloud_facepk_view, FacePkView.this, true);
        pkBody = rootView.findViewById(R.id.pk_body);

        // Displayed views are created before the spares; only the displayed ones are added to the
        // container now.
        createLeftFaceView(false);
        createLeftFaceView(true);
        createRightFaceView(false);
        createRightFaceView(true);

        faceContainer = (RelativeLayout)rootView.findViewById(R.id.face_container);
        faceContainer.addView(leftFaceView);
        faceContainer.addView(rightFaceView);

        leftFaceView.setOnClickListener(this);
        rightFaceView.setOnClickListener(this);

        getResources().getDimensionPixelSize(R.dimen.cloudlib_dp8);
        leftFaceContainer = new RelativeLayout(context);
        // Overlay containers use the same size, anchors and margins as the face views, so they
        // line up over them.
        faceImagePm = new LayoutParams(faceSize, faceSize);
        faceImagePm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        faceImagePm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        faceImagePm.leftMargin = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp16);
        leftFaceContainer.setLayoutParams(faceImagePm);
        leftFaceContainer.setBackgroundResource(R.drawable.cloudlib_ic_bg_face_trans);
        leftHeart = new ImageView(context);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        pm = new LayoutParams(-1, -1);
        leftHeart.setLayoutParams(pm);
        leftHeart.setVisibility(View.GONE);
        leftHeart.setImageResource(R.drawable.cloudlib_ic_face_heart);
        leftFaceContainer.addView(leftHeart);
        comingSoonLeft = new ImageView(context);
        pm = new LayoutParams(-1, -2);
        pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pm.bottomMargin = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp20);
        comingSoonLeft.setLayoutParams(pm);
        comingSoonLeft.setVisibility(View.GONE);
        comingSoonLeft.setScaleType(ScaleType.FIT_CENTER);
        comingSoonLeft.setImageResource(R.drawable.cloudlib_ic_facepk_comming_soon);
        leftFaceContainer.addView(comingSoonLeft);
        loadingLeft = new ProgressBar(context);
        pm = new LayoutParams(-2, -2);
        pm.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLeft.setLayoutParams(pm);
        loadingLeft.setVisibility(View.GONE);
        leftFaceContainer.addView(loadingLeft);
        // Retry views start hidden; taps on them call reloadFaces through onClick.
        retryLeft = new ImageView(context);
        pm = new LayoutParams(-1, -1);
        pm.addRule(RelativeLayout.CENTER_IN_PARENT);
        retryLeft.setLayoutParams(pm);
        retryLeft.setVisibility(View.GONE);
        retryLeft.setBackgroundColor(getResources().getColor(R.color.color_0fffffff));
        retryLeft.setScaleType(ScaleType.CENTER);
        retryLeft.setImageResource(R.drawable.cloud_retry);
        leftFaceContainer.addView(retryLeft);
        rightFaceContainer = new RelativeLayout(context);
        faceImagePm = new LayoutParams(faceSize, faceSize);
        faceImagePm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        faceImagePm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        faceImagePm.rightMargin = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp16);
        rightFaceContainer.setLayoutParams(faceImagePm);
        rightFaceContainer.setBackgroundResource(R.drawable.cloudlib_ic_bg_face_trans);
        rightHeart = new ImageView(context);
        pm = new LayoutParams(-1, -1);
        rightHeart.setLayoutParams(pm);
        rightHeart.setVisibility(View.GONE);
        rightHeart.setImageResource(R.drawable.cloudlib_ic_face_heart);
        rightFaceContainer.addView(rightHeart);
        comingSoonRight = new ImageView(context);
        pm = new LayoutParams(-1, -2);
        pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pm.bottomMargin = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp20);
        comingSoonRight.setLayoutParams(pm);
        comingSoonRight.setVisibility(View.GONE);
        comingSoonRight.setScaleType(ScaleType.FIT_CENTER);
        comingSoonRight.setImageResource(R.drawable.cloudlib_ic_facepk_comming_soon);
        rightFaceContainer.addView(comingSoonRight);
        loadingRight = new ProgressBar(context);
        pm = new LayoutParams(-2, -2);
        pm.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingRight.setLayoutParams(pm);
        loadingRight.setVisibility(View.GONE);
        rightFaceContainer.addView(loadingRight);
        retryRight = new ImageView(context);
        pm = new LayoutParams(-1, -1);
        pm.addRule(RelativeLayout.CENTER_IN_PARENT);
        retryRight.setLayoutParams(pm);
        retryRight.setVisibility(View.GONE);
        retryRight.setBackgroundColor(getResources().getColor(R.color.color_0fffffff));
        retryRight.setScaleType(ScaleType.CENTER);
        retryRight.setImageResource(R.drawable.cloud_retry);
        rightFaceContainer.addView(retryRight);
        feedbackContainer = (RelativeLayout)rootView.findViewById(R.id.face_feedback_container);
        feedbackContainer.addView(leftFaceContainer);
        feedbackContainer.addView(rightFaceContainer);

        RelativeLayout topFaceLayout = (RelativeLayout)rootView.findViewById(R.id.top_face_area);
        // Looking up the same id inside the view returns that view itself, so topFaceArea and
        // topFaceLayout are the same object.
        topFaceArea = (RelativeLayout)topFaceLayout.findViewById(R.id.top_face_area);
        LayoutParams topFacePm = new LayoutParams(faceSize, faceSize);
        topFacePm.addRule(RelativeLayout.CENTER_VERTICAL);
        topFacePm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topLikeLayout = new LinearLayout(context);
        pm = new LayoutParams(-2, -2);
        pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pm.addRule(RelativeLayout.CENTER_VERTICAL);
        // The margin is half the row width left after 16 dp, 48 dp and one face. Example: a 1080
        // px row with 16 dp = 48 px, 48 dp = 144 px and a 436 px face gives (1080 − 48 − 144 −
        // 436) / 2 = 226 px.
        pm.rightMargin = (pkFragment.rowWidth - getResources().getDimensionPixelSize(R.dimen.cloudlib_dp16) - getResources().getDimensionPixelSize(R.dimen.cloudlib_dp48) - faceSize) / 2;
        topLikeLayout.setLayoutParams(pm);
        topLikeLayout.setOrientation(LinearLayout.VERTICAL);
        topLikeButton = new ImageView(context);
        LinearLayout.LayoutParams topLikeParam = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.cloudlib_dp48),
                getResources().getDimensionPixelOffset(R.dimen.cloudlib_dp48));
        topLikeParam.gravity = Gravity.CENTER_HORIZONTAL;
        topLikeButton.setLayoutParams(topLikeParam);
        topLikeButton.setBackgroundResource(R.drawable.cloudlib_ic_bg_face_like);
        int padding = getResources().getDimensionPixelOffset(
                R.dimen.cloudlib_dp10);
        topLikeButton.setPadding(padding, padding, padding, padding);
        topLikeButton.setScaleType(ScaleType.FIT_CENTER);
        topLikeButton.setImageResource(R.drawable.cloudlib_ic_face_like);
        topLikeLayout.addView(topLikeButton);
        TextView textLike = new TextView(context);
        LinearLayout.LayoutParams likeTxtPm = new LinearLayout.LayoutParams(-2, -2);
        likeTxtPm.gravity = Gravity.CENTER_HORIZONTAL;
        likeTxtPm.topMargin = getResources().getDimensionPixelSize(
                R.dimen.cloudlib_dp8);
        textLike.setLayoutParams(likeTxtPm);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
        textLike.setTextSize(0, getResources().getDimension(
                R.dimen.cloudlib_dp18));
        textLike.setTextColor(Color.parseColor("#384828"));
        textLike.setText("LIKE");
        topLikeLayout.addView(textLike);
        topFaceArea.addView(topLikeLayout);

        RelativeLayout bottomFaceLayout = (RelativeLayout)rootView.findViewById(R.id.bottom_face_area);
        bottomFaceArea = (RelativeLayout)bottomFaceLayout.findViewById(R.id.bottom_face_area);
        LayoutParams bottomFacePm = new LayoutParams(faceSize, faceSize);
        bottomFacePm.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomFacePm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomLikeLayout = new LinearLayout(context);
        pm = new LayoutParams(-2, -2);
        pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pm.addRule(RelativeLayout.CENTER_VERTICAL);
        // Same margin as the top button, mirrored to the left so this button sits across from the
        // right face.
        pm.leftMargin = (pkFragment.rowWidth - getResources().getDimensionPixelSize(R.dimen.cloudlib_dp16) - getResources().getDimensionPixelSize(R.dimen.cloudlib_dp48) - faceSize) / 2;
        bottomLikeLayout.setLayoutParams(pm);
        bottomLikeLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLikeButton = new ImageView(context);
        LinearLayout.LayoutParams bottomLikeParam = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.cloudlib_dp48),
                getResources().getDimensionPixelOffset(R.dimen.cloudlib_dp48));
        bottomLikeParam.gravity = Gravity.CENTER_HORIZONTAL;
        bottomLikeButton.setLayoutParams(bottomLikeParam);
        bottomLikeButton.setBackgroundResource(R.drawable.cloudlib_ic_bg_face_like);
        padding = getResources().getDimensionPixelOffset(
                R.dimen.cloudlib_dp10);
        bottomLikeButton.setPadding(padding, padding, padding, padding);
        bottomLikeButton.setScaleType(ScaleType.FIT_CENTER);
        bottomLikeButton.setImageResource(R.drawable.cloudlib_ic_face_like);
        textLike = new TextView(context);
        likeTxtPm = new LinearLayout.LayoutParams(-2, -2);
        likeTxtPm.gravity = Gravity.CENTER_HORIZONTAL;
        likeTxtPm.topMargin = getResources().getDimensionPixelSize(
                R.dimen.cloudlib_dp8);
        textLike.setLayoutParams(likeTxtPm);
        textLike.setTextSize(0, getResources().getDimension(
                R.dimen.cloudlib_dp18));
        textLike.setTextColor(Color.parseColor("#384828"));
        textLike.setText("LIKE");
        bottomLikeLayout.addView(bottomLikeButton);
        bottomLikeLayout.addView(textLike);
        bottomFaceArea.addView(bottomLikeLayout);

        genderSwitch = (GenderSwitchView)rootView.findViewById(R.id.pk_sex_switch_btn);
        promptView = rootView.findViewById(R.id.face_pk_prompt_l);
        promptContent = (TextView)rootView.findViewById(R.id.face_pk_prompt_content);

        promptView.setOnClickListener(this);
        // Type 0 maps to switch state 4 and type 1 to state 1, as in the listener below.
        if (pkType == 0)
            genderSwitch.setStateWithAnimation(4, false);
        retryLeft.setOnClickListener(this);
        retryRight.setOnClickListener(this);
        topLikeButton.setOnClickListener(this);
        bottomLikeButton.setOnClickListener(this);
        // Either switch action cancels any in-flight request, so a page for the previous type is
        // not merged into the new list. It then saves the type, clears state and loads from
        // scratch.
        genderSwitch.setOnStateChangedListener(new FacePKListener()
        {
            @Override
            public final void onPrimaryAction()
            {
                userClicked = true;
                if (requesting)
                {
                    if (pkRequest != null)
                        pkRequest.cancel();
                    requesting = false;
                }
                pkList = null;
                pkType = 0;
                pkFragment.saveValue(pkType, "face_pk");
                genderSwitch.switchToState(4);
                resetState();
                loadNextFace(false);
            }

            @Override
            public final void onSecondaryAction()
            {
                userClicked = true;
                if (requesting)
                {
                    if (pkRequest != null)
                        pkRequest.cancel();
                    requesting = false;
                }
                pkList = null;
                pkType = 1;
                pkFragment.saveValue(pkType, "face_pk");
                genderSwitch.switchToState(1);
                resetState();
                loadNextFace(false);
            }
        });
    }

    /**
     * Opens the like dialog for pkFragment.selectedInfo, removing any fragment tagged "dialog" in
     * the same transaction and adding the change to the back stack. Does nothing when no face is
     * selected. The context must be a FragmentActivity.
     */
    public final void showLikeDialog()
    {
        if (pkFragment.selectedInfo != null)
        {
            // navigating stays false while the dialog is up and turns true only when the dialog's
            // callback opens a profile.
            pkFragment.navigating = false;
            likeCount++;
            FragmentTransaction fragtrans =
                ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
            Fragment fragment = ((FragmentActivity)context).getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment != null)
                fragtrans.remove(fragment);
            fragtrans.addToBackStack(null);
            likeDialog = LikePersonDialogFrag.newInstance(
                    2,
                    pkFragment.selectedInfo.userInfo.uid,
                    pkFragment.selectedInfo.userInfo.nickname,
                    pkFragment.selectedInfo.userInfo.avatar,
                    pkFragment.selectedInfo.faceInfo.thrumbNailSmall,
                    pkType);
            likeDialog.show(fragtrans, "dialog");
            likeDialog.setUserInfo(pkFragment.selectedInfo.userInfo);
            likeDialog.setListener(new UploadResultListener()
            {
                // Opens the chosen user's profile and closes the dialog, but only when logged in.
                // The own-profile fragment is used when the uid matches the signed-in user, and
                // the other-profile fragment otherwise.
                public final void onResult(final long uid, final String nickname, final String avatar)
                {
                    pkFragment.navigating = true;
                    if (KeyboardUtil.isLoggedIn(AppContext.getContext()))
                    {
                        ProfileInfo info = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
                        if (info != null && info.selfInfo != null
                                && info.selfInfo.uid == uid)
                        {
                            MyProfileFragment fragment = MyProfileFragment.newInstance(uid, nickname, avatar);
                            fragment.setTitleBarEnabled(true);
                            pkFragment.showFragment(fragment, true);
                            likeDialog.dismiss();
                        } else
                        {
                            OtherProfileFragment fragment = OtherProfileFragment.newInstance(uid, nickname, avatar);
                            fragment.setHeaderEnabled(true);
                            pkFragment.showFragment(fragment, true);
                            likeDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * True when no dialog was created, or it is not visible, or it is not added to its activity.
     */
    public final boolean isLikeDialogGone()
    {
        return likeDialog == null || !likeDialog.isVisible() || !likeDialog.isAdded();
    }

    /**
     * Starts an asynchronous Glide load of url into the view through a rounded target, caching the
     * source on disk. Skipped when the fragment is not attached.
     */
    private void loadFaceImage(String url, ImageView image)
    {
        if (pkFragment != null && pkFragment.isAdded())
        {
            // The tag records which url was last requested for this view.
            image.setTag(url);
            Glide.with(AppContext.getAppContext()).load(url).asBitmap()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate()
            .into(new RoundedImageTarget(image));
        }
    }

    /**
     * Pixel size used to preload the next thumbnail; set in initViews.
     */
    private int thumbSize;

    // load next face if user like or skip current face
    final synchronized void loadNextFace(boolean isUserChoice)
    {
        FacePKInfo info;
        if (leftReady)
        {
            if (pkList != null && pkList.size() > 0)
            {
                info = pkList.get(0);
                // The same pid may not appear on both sides. The check applies only while the
                // right side is showing a face, that is when rightReady is false.
                if (rightReady || !info.faceInfo.pid.equals(rightFaceInfo.faceInfo.pid))
                {
                    if (shownPids.contains(info.faceInfo.pid))
                    {
                        pkList.remove(0);
                        loadNextFace(false);
                        return;
                    } else
                    {
                        // Only faces taken from a nearly empty list are remembered. Example: with
                        // three entries left, the head's pid is recorded, so if the next page
                        // starts with it, that entry is dropped.
                        if (pkList.size() < 4)
                            shownPids.add(info.faceInfo.pid);
                        // The flag flips before the asynchronous load starts, so a later call does
                        // not fill this side again.
                        leftReady = false;
                        leftLoading = true;
                        loadFaceImage(info.faceInfo.thrumbNailSmall, leftFaceView);
                        // The entry is consumed after its image load starts; leftFaceInfo then
                        // describes what the left view shows.
                        leftFaceInfo = pkList.remove(0);
                    }
                } else
                {
                    pkList.remove(0);
                    loadNextFace(false);
                    return;
                }
            } else
            {
                // With no list to draw from, the side keeps the placeholder and stays ready.
                leftFaceView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.cloudlib_icon_userphoto));
            }
        }
        if (rightReady)
        {
            if (pkList != null && pkList.size() > 0)
            {
                info = pkList.get(0);
                if (leftReady || !pkList.get(0).faceInfo.pid.equals(leftFaceInfo.faceInfo.pid))
                {
                    if (shownPids.contains(info.faceInfo.pid))
                    {
                        pkList.remove(0);
                        loadNextFace(false);
                        return;
                    } else
                    {
                        if (pkList.size() < 4)
                            shownPids.add(info.faceInfo.pid);
                        rightReady = false;
                        rightLoading = true;
                        loadFaceImage(pkList.get(0).faceInfo.thrumbNailSmall, rightFaceView);
                        rightFaceInfo = pkList.remove(0);
                    }
                } else
                {
                    pkList.remove(0);
                    loadNextFace(false);
                    return;
                }
            } else
            {
                rightFaceView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.cloudlib_icon_userphoto));
            }
        }
        // Once the list is exhausted, more faces are fetched when the last page was full or the
        // user asked. Otherwise coming soon shows on each side still waiting, after the swap
        // animation if one is running.
        if (pkList == null || pkList.size() == 0)
        {
            if (listFull || isUserChoice)
            {
                // Spinners are set directly here, without the loading-flag rule of
                // setLoadingVisibility, because an empty ready side is waiting on the fetch.
                if (leftReady)
                    loadingLeft.setVisibility(View.VISIBLE);
                if (rightReady)
                    loadingRight.setVisibility(View.VISIBLE);
                getPkList();
            } else
            {
                if (leftReady)
                {
                    setComingSoonVisibilityDelayed(true, true);
                    loadingLeft.setVisibility(View.GONE);
                }
                if (rightReady)
                {
                    setComingSoonVisibilityDelayed(false, true);
                    loadingRight.setVisibility(View.GONE);
                }
            }
        } else
        {
            // Warms Glide's cache with the next head thumbnail so the following swap can show it
            // quickly.
            Glide.with(AppContext.getAppContext()).load(pkList.get(0).faceInfo.thrumbNailSmall).preload(thumbSize, thumbSize);
        }
    }

    /**
     * Retries image loads for pending sides that still have face info, clearing each pending flag
     * first. With no network, it only shows the no-network dialog and leaves the flags set.
     */
    private void reloadFaces()
    {
        if (!NetworkUtils.hasConnectedNetwork(context))
        {
            NetworkUtils.showNoNetworkDialog(context);
            return;
        } else
        {
            if (leftPending && leftFaceInfo != null)
            {
                leftPending = false;
                loadFaceImage(leftFaceInfo.faceInfo.thrumbNailSmall, leftFaceView);
            }
            if (rightPending && rightFaceInfo != null)
            {
                rightPending = false;
                loadFaceImage(rightFaceInfo.faceInfo.thrumbNailSmall, rightFaceView);
            }
            return;
        }
    }

    /**
     * Requests one page of faces for the current type; when logged out, the token stays null and
     * the uid 0. Does nothing while a request is in flight.
     */
    private void getPkList()
    {
        if (!requesting)
        {
            requesting = true;
            String token = null;
            long uId = 0l;
            if (KeyboardUtil.isLoggedIn(context))
            {
                ProfileInfo info = ProfileManager.getInstance(context).getProfileInfo();
                token = info.token;
                uId = info.selfInfo.uid;
            }
            // Asks for 21 entries though at most 20 are kept; a 21st entry signals that more
            // exist.
            pkRequest = PostApi.getFacePkList(token, uId, pkType, 1, 21, new ApiCallback<FacePKRankList>() {
                @Override
                public final void onSuccess(final FacePKRankList apiReponse)
                {
                    super.onSuccess(apiReponse);
                    pkBody.setVisibility(View.VISIBLE);
                    promptView.setVisibility(View.GONE);
                    // A response that arrives while entries remain is appended rather than
                    // replacing them.
                    if (pkList != null)
                    {
                        pkList.addAll(apiReponse);
                    } else
                    {
                        pkList = apiReponse;
                    }
                    requesting = false;
                    if (pkFragment != null && pkFragment.isAdded())
                    {
                        // Login state is captured only on success, so refresh can later detect a
                        // sign-in or sign-out.
                        loggedIn = KeyboardUtil.isLoggedIn(context);
                        if (pkList != null && pkList.size() > 0)
                        {
                            // Example: 21 entries gives listFull true and drops the last, leaving
                            // 20. 15 entries gives false, so once they run out, loadNextFace shows
                            // coming soon unless the user asks again.
                            listFull = pkList.size() == 21 ? true : false;
                            if (listFull)
                                pkList.remove(20);
                        }
                        else
                            listFull = false;
                        // With false here, an empty response leaves listFull false, so
                        // loadNextFace shows coming soon rather than fetching again.
                        loadNextFace(false);
                    }
                }

                @Override
                public final void onFailure(final int statusCode, final Exception error)
                {
                    super.onFailure(statusCode, error);
                    requesting = false;
                    // While the fragment is attached, the body is hidden and the prompt shows the
                    // load-failed text; tapping the prompt retries through refresh. listFull is
                    // cleared either way.
                    if (pkFragment != null && pkFragment.isAdded())
                    {
                        pkBody.setVisibility(View.INVISIBLE);
                        promptView.setVisibility(View.VISIBLE);
                        promptContent.setText(R.string.cloud_common_load_failed);
                    }
                    listFull = false;
                }
            });
            pkRequest.start();
            pkRequest.bindLifecycle(pkFragment);
        }
    }

    /**
     * Posts one vote for the signed-in user: isSkipped is 0 for a like and 1 for a skipped pair,
     * with the liked pid first. Nothing is sent when there is no profile or self info, and
     * failures go only to the base callback.
     */
    private void sendPkVote(int isSkipped, String pidOne, String pidTwo)
    {
        ProfileInfo info = ProfileManager.getInstance(context).getProfileInfo();
        if (info != null && info.selfInfo != null)
        {
            ApiRequest<JSONObject> request = PostApi.sendFacePkVote(info.token, info.selfInfo.uid, isSkipped, pidOne, pidTwo, new ApiCallback<JSONObject>() {
                @Override
                public final void onFailure(final int statusCode, final Exception error)
                {
                    super.onFailure(statusCode, error);
                }
            });
            request.start();
            request.bindLifecycle(pkFragment);
        }
    }
}
