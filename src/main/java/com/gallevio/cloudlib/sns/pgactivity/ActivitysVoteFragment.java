/*
 * Runs a swipe-to-vote screen for one activity. Entries appear one at a time on the front of two
 * stacked cards, and a swipe or the out and like buttons posts a skip or a like, then brings the
 * back card forward. loadVoteList fetches entries into voteItems, and loadNextCards moves them
 * from the head of that list into the front slot (currentItem) and the back slot (nextItem),
 * dropping any id already recorded in seenIds. frontCard and backCard swap roles after each vote,
 * while topSlotEmpty and bottomSlotEmpty say whether each slot holds an item. Each card image
 * loads through Glide with this fragment as listener, and for video entries onResourceReady then
 * fetches the video file and drives that card's player and indicator. isAnimating and lockUntil
 * block input while a button vote animates, and the sizes computed in onAttach must exist before
 * onCreateView lays the screen out.
 */
package com.gallevio.cloudlib.sns.pgactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PageTracker;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.RetryListener;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.stats.EventTracker;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.fackpk.FacePKImageView;
import com.gallevio.cloudlib.sns.image.RoundedImageTarget;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;
import com.gallevio.cloudlib.sns.videolist.player.VideoPlayerListener;
import com.gallevio.cloudlib.sns.videolist.player.VideoTarget;
import com.gallevio.cloudlib.sns.videolist.widget.TextureVideoView;
import com.gallevio.cloudlib.sns.videolist.widget.VideoController;
import com.gallevio.cloudlib.sns.videolist.widget.VideoIndicatorView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is its own listener three ways: Glide's RequestListener for every card image,
 * ViewPropertyAnimatorListener for the image fade that reveals a video, and View.OnClickListener
 * for the name line and both buttons.
 */
public class ActivitysVoteFragment extends MainBaseFragment implements RequestListener, ViewPropertyAnimatorListener, View.OnClickListener {
    /**
     * Ids already placed on a card. It stays null until the first markSeen.
     */
    private List<String> seenIds;
    private boolean isFourThreeRatio;
    private int screenWidth;
    /**
     * Whether the one-time vote guide is still due. It is read from preferences in onAttach and
     * cleared when the guide is shown.
     */
    boolean scrollPromptEnabled;
    int screenHeight;
    /**
     * Length in milliseconds of the button vote animations, and also the timeout isSwipeLocked
     * uses.
     */
    private long animDuration;
    private boolean isNarrowScreen;
    private int dp8Size;
    private int dp11Size;
    private int buttonSize;
    private int cardPadding;
    private ImageView outButton;
    private ImageView likeButton;
    RelativeLayout cardContainer;
    TextView userNameView;
    SharedPreferences prefs;
    private ProfileInfo profileInfo;
    /**
     * Set in onCreate and cleared on the first onCreateView, so only the first view of an instance
     * fetches the list.
     */
    private boolean needsInitialLoad;
    private String token;
    private long selfUid;
    private long activityId;
    private String activityName;
    private FrameLayout firstCardLayout;
    private FrameLayout secondCardLayout;
    /**
     * The roles swap on every vote: frontCard is the card on top showing currentItem, and backCard
     * is the one underneath prepared with nextItem.
     */
    FrameLayout frontCard;
    FrameLayout backCard;
    FrameLayout overlayLayout;
    ProgressBar loadingBar;
    /**
     * Queue of entries not yet placed on a card. Each successful list response replaces it, and it
     * may be null.
     */
    List<VoteItem> voteItems;
    private final int pageSize;
    int colorOut;
    int colorVote;
    /**
     * Set 15 ms past the start time of a button animation; isSwipeLocked measures its timeout from
     * this value.
     */
    long lockUntil;
    /**
     * Press position in the card container's own coordinates. downX and downY are the reference
     * for the slop check, the direction and the progress.
     */
    float downX;
    float downY;
    float pressX;
    float pressY;
    float moveX;
    float moveY;
    /**
     * Drag distance as a fraction of half the card width, and 0 while not dragging.
     */
    float swipeProgress;
    /**
     * Current drag direction. The tint and stamp change only when it flips, and isSwipeRight is
     * the direction a release votes for.
     */
    boolean isDraggingLeft;
    boolean isDraggingRight;
    boolean isSwipeRight;
    /**
     * True while a button animation locks input; isSwipeLocked may also clear it.
     */
    boolean isAnimating;
    boolean isTouching;
    int cardWidth;
    int cardHeight;
    /**
     * Set by any list success and by loadNextCards. It decides whether a list failure shows the
     * full-screen error or only the card's load-failed text.
     */
    boolean hasLoaded;
    /**
     * Set on every touch release and click; only onHide reads it.
     */
    boolean userInteracted;
    /**
     * True when the last page was full, so an empty queue triggers another request.
     */
    boolean hasMoreItems;
    boolean bottomItemLoaded;
    boolean topItemLoaded;
    /**
     * True when the front or back card has no entry. Both start true, and swapCards hands the back
     * state to the front.
     */
    boolean topSlotEmpty;
    boolean bottomSlotEmpty;
    /**
     * The entries shown on the front and back cards, or null when the slot is empty.
     */
    VoteItem currentItem;
    VoteItem nextItem;
    /**
     * Stops loadVoteList from starting a second request while one is in flight.
     */
    boolean isRequesting;
    boolean isReloading;
    boolean isRefreshing;

    /**
     * Both slots start empty so the first loadNextCards fills both cards. The 200 ms animDuration
     * is shared by the button animations and the timeout in isSwipeLocked.
     */
    public ActivitysVoteFragment() {
        this.animDuration = 200L;
        this.pageSize = 7;
        this.voteItems = new ArrayList<VoteItem>();
        this.topSlotEmpty = true;
        this.bottomSlotEmpty = true;
    }

    /**
     * Called for every card image that loadItemImage starts. The model is the URL string given to
     * load(). For an entry tagged as video, and only while video playback is enabled, it also
     * starts fetching the video file, and the VideoTarget callbacks read the card's holder from
     * frameLayout again on each call. Returning false lets Glide still hand the bitmap to the
     * RoundedImageTarget, so the still image shows while the video loads.
     */
    @Override
    public final boolean onResourceReady(final Object resource, final Object model, final Target target, final boolean isFromMemoryCache, final boolean isFirstResource) {
        final Bitmap bitmap = (Bitmap)resource;
        final String url = (String)model;
        if (target instanceof RoundedImageTarget) {
            // The image's parent is the card FrameLayout, whose tag is its VoteCardHolder. Its
            // video_target_id tag is the VoteItem set in loadItemImage, or null for still entries.
            final FacePKImageView facePKImageView = (FacePKImageView)((RoundedImageTarget)target).getView();
            final FrameLayout frameLayout = (FrameLayout)facePKImageView.getParent();
            final VoteItem voteItem = (VoteItem)facePKImageView.getTag(R.id.video_target_id);
            if (voteItem != null && !TextUtils.isEmpty(voteItem.videoUrl) && DialogHelper.isVideoEnabled()) {
                // Playback starts at once only when this image belongs to the card currently in
                // front. A back card's video is started after the swap through
                // updateVideoPlayback.
                if (facePKImageView == ((VoteCardHolder)this.frontCard.getTag()).imageView) {
                    ((VoteCardHolder)this.frontCard.getTag()).videoPlayer.startPlay(0);
                }
                // The video is fetched as a file through Glide, with the source kept in Glide's
                // disk cache.
                Glide.with(AppContext.getContext()).using(new HttpUrlGlideUrlLoader(), InputStream.class).load(new GlideUrl(voteItem.videoUrl)).as(File.class).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new VideoTarget(new VideoPlayerListener() {
                    @Override
                    public final TextureVideoView getVideoView() {
                        return ((VoteCardHolder)frameLayout.getTag()).videoPlayer.getVideoView();
                    }

                    // Makes the video visible and fades the still image out with this fragment as
                    // the fade listener. onAnimationEnd then sets the image GONE, which is the
                    // state the tap handler checks before pausing or resuming.
                    @Override
                    public final void startPlayback() {
                        final VoteCardHolder voteCardHolder = (VoteCardHolder)frameLayout.getTag();
                        voteCardHolder.videoPlayer.setVideoAlpha(1.0f);
                        voteCardHolder.videoIndicator.showPlaying();
                        ViewCompat.animate(((VoteCardHolder)frameLayout.getTag()).imageView).cancel();
                        ViewCompat.animate(((VoteCardHolder)frameLayout.getTag()).imageView).setListener(ActivitysVoteFragment.this).alpha(0.0f);
                    }

                    // Falls back to the still image: it hides the video, stops the fade, shows the
                    // image fully opaque and resets the indicator.
                    @Override
                    public final void onBufferingUpdate(final int what) {
                        final VoteCardHolder voteCardHolder = (VoteCardHolder)frameLayout.getTag();
                        voteCardHolder.videoPlayer.setVideoAlpha(0.0f);
                        ViewCompat.animate(((VoteCardHolder)frameLayout.getTag()).imageView).cancel();
                        ((VoteCardHolder)frameLayout.getTag()).imageView.setAlpha(1.0f);
                        voteCardHolder.imageView.setVisibility(View.VISIBLE);
                        voteCardHolder.videoIndicator.reset();
                    }

                    // The indicator shows whether the controller reports itself prepared.
                    @Override
                    public final void onPlayerPrepared(final MediaPlayer player) {
                        final VoteCardHolder voteCardHolder = (VoteCardHolder)frameLayout.getTag();
                        voteCardHolder.videoIndicator.setPrepared(voteCardHolder.videoPlayer.isPrepared());
                    }

                    @Override
                    public final void onBufferingStart() {
                        ((VoteCardHolder)frameLayout.getTag()).videoIndicator.showBuffering();
                    }

                    @Override
                    public final void onBufferingEnd() {
                        ((VoteCardHolder)frameLayout.getTag()).videoIndicator.hideBuffering();
                    }

                    // Once the downloaded file's path is known, the player receives it and the
                    // indicator switches to its preparing state.
                    @Override
                    public final void onVideoPathReady(final String path) {
                        final VoteCardHolder voteCardHolder = (VoteCardHolder)frameLayout.getTag();
                        voteCardHolder.videoIndicator.showPreparing();
                        voteCardHolder.videoPlayer.setVideoPath(path);
                    }

                    @Override
                    public final void onLoadReady() {
                    }

                    // A failed video download leaves the still image in place and only updates the
                    // indicator.
                    @Override
                    public final void onLoadFailed() {
                        ((VoteCardHolder)frameLayout.getTag()).videoIndicator.onLoadFailed();
                    }
                }));
            }
        }
        return false;
    }

    /**
     * Nothing is done on a failed image load. Returning false leaves it to Glide's normal failure
     * handling for the target.
     */
    @Override
    public final boolean onException(final Exception ex, final Object model, final Target target, final boolean isFirstResource) {
        return false;
    }

    /**
     * Opens the screen for one activity. activityName becomes the title in createTitleBar, and
     * activityId must be above zero for loadVoteList to request anything.
     */
    public static ActivitysVoteFragment newInstance(final long activityId, final String activityName) {
        final ActivitysVoteFragment activitysVoteFragment = new ActivitysVoteFragment();
        activitysVoteFragment.activityId = activityId;
        activitysVoteFragment.activityName = activityName;
        activitysVoteFragment.setBottomBarVisible(false);
        return activitysVoteFragment;
    }

    /**
     * Records an id as placed on a card. The list is created on first use and never holds an id
     * twice, so loadNextCards can drop entries that a later page repeats.
     */
    private void markSeen(final String id) {
        if (this.seenIds == null) {
            this.seenIds = new ArrayList<String>();
        }
        if (!this.seenIds.contains(id)) {
            this.seenIds.add(id);
        }
    }

    /**
     * Returns false while nothing has been recorded.
     */
    private boolean isSeen(final String id) {
        return this.seenIds != null && this.seenIds.contains(id);
    }

    /**
     * Used when the view is rebuilt, so that entries returned to the queue are accepted again by
     * loadNextCards.
     */
    private void unmarkSeen(final String id) {
        if (this.seenIds != null && this.isSeen(id)) {
            this.seenIds.remove(id);
        }
    }

    /**
     * Computes everything onCreateView and createCardLayout need before any view exists: the
     * account token and uid, the screen size, the colours and the pixel sizes. On 4:3 screens
     * dp11Size is multiplied by four and reused as the cards' top and bottom padding; elsewhere
     * that padding is four dp8 units. Example with dp8 = 24 px and dp11 = 33 px: a 1080 px wide
     * phone gets cardPadding 96 and dp11Size 33, and a 1536x2048 screen gets 132 for both.
     * buttonSize is 192 px in either case.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.profileInfo = ProfileManager.getInstance(activity).getProfile();
        this.prefs = this.getActivity().getSharedPreferences(this.getActivity().getPackageName(), Context.MODE_PRIVATE);
        final ProfileInfo currentProfile = ProfileManager.getInstance(this.getActivity()).getProfile();
        // The guide flag is stored per user. The key is prefixed with the uid, or with "common"
        // when there is no signed-in profile, and showGuide writes to the same key.
        final String keyPrefix = (currentProfile != null && currentProfile.selfInfo != null) ? String.valueOf(currentProfile.selfInfo.uid) : "common";
        this.scrollPromptEnabled = this.prefs.getBoolean(keyPrefix + "activity_work_scroll_prompt_enable", true);
        // Without a profile, token stays null and selfUid stays 0, and both are passed unchanged
        // to the list and vote requests.
        if (this.profileInfo != null && this.profileInfo.selfInfo != null) {
            this.token = this.profileInfo.token;
            this.selfUid = this.profileInfo.selfInfo.uid;
        }
        this.screenWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Screens 720 px wide or narrower load smallImageUrl in getImageUrl; wider ones load
        // largeImageUrl.
        this.isNarrowScreen = (this.screenWidth < 721);
        // This is an exact integer check. For 1536x2048, 1536*4 and 2048*3 are both 6144, so it is
        // true; 1080x1920 gives 4320 against 5760, so it is false.
        this.isFourThreeRatio = (this.screenWidth * 4 == this.screenHeight * 3);
        this.colorOut = this.getResources().getColor(R.color.color_8fe94e4e);
        this.colorVote = this.getResources().getColor(R.color.color_8f8cd834);
        this.dp8Size = this.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp8);
        this.dp11Size = this.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp11);
        if (this.isFourThreeRatio) {
            this.dp11Size *= 4;
            this.cardPadding = this.dp11Size;
        }
        else {
            this.cardPadding = this.dp8Size * 4;
        }
        this.buttonSize = this.dp8Size * 8;
    }

    /**
     * Only a new fragment instance sets this. When the view is later rebuilt from the same
     * instance, onCreateView restores the held cards instead of fetching again.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.needsInitialLoad = true;
    }

    /**
     * Builds the screen in code on top of the inflated root: the card area, the name line, the out
     * and like buttons with their labels, and a white loading cover. It then wires touch and click
     * handling and either starts or restores loading.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final RelativeLayout root = (RelativeLayout)inflater.inflate(R.layout.cloudlib_activity_vote_fragment, null);
        int dp11Size = 0;
        if (this.isFourThreeRatio) {
            dp11Size = this.dp11Size;
        }
        // On 4:3 screens the top padding is reduced by dp11Size, which pulls the cards up under
        // the title bar. Elsewhere the local dp11Size is 0, so the full title bar height is kept.
        root.setPadding(0, this.getTitleBarHeight() - dp11Size, 0, 0);
        this.cardContainer = new RelativeLayout(this.getActivity());
        // The height is screenWidth plus twice the gap between vertical and horizontal card
        // padding, so each card's padded content is a square of screenWidth - 2*dp11Size. Example:
        // 1080 wide with cardPadding 96 and dp11Size 33 gives a 1206 px container whose cards hold
        // a 1014 px square.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth + (this.cardPadding - this.dp11Size) * 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.cardContainer.setLayoutParams(layoutParams);
        this.firstCardLayout = this.createCardLayout();
        // firstCardLayout starts as the hidden back card. secondCardLayout is added last, so it is
        // drawn on top and starts as the front card.
        this.firstCardLayout.setVisibility(View.INVISIBLE);
        this.cardContainer.addView(this.firstCardLayout);
        this.secondCardLayout = this.createCardLayout();
        this.cardContainer.addView(this.secondCardLayout);
        this.frontCard = this.secondCardLayout;
        this.backCard = this.firstCardLayout;
        root.addView(this.cardContainer);
        LayoutInflater.from(this.getActivity()).inflate(R.layout.activity_text_view, root);
        this.userNameView = (TextView)root.findViewById(R.id.user_name);
        final RelativeLayout.LayoutParams userNameParams = (RelativeLayout.LayoutParams)this.userNameView.getLayoutParams();
        // Places the name at the lower edge of the card's square content. In the example above
        // that is 1080 + 96 - 66 = 1110 px, which equals 96 px of top padding plus the 1014 px
        // square.
        userNameParams.topMargin = this.screenWidth + this.cardPadding - this.dp11Size * 2;
        userNameParams.leftMargin = this.dp11Size;
        userNameParams.rightMargin = this.dp11Size;
        this.userNameView.setMaxWidth(this.screenWidth - this.dp11Size * 2);
        this.userNameView.setLayoutParams(userNameParams);
        this.userNameView.setPadding(0, this.dp8Size, 0, this.dp8Size);
        this.userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.cloudlib_dp14));
        // Each button sits sideMargin from its own edge, which leaves a gap of exactly one button
        // width between them. Example: 1080 wide with 192 px buttons gives sideMargin 252 and a
        // 192 px gap.
        final int sideMargin = (this.screenWidth - this.buttonSize * 3) / 2;
        // Centres the buttons vertically in the space left below the card area and the title bar.
        // They never come closer than two dp8 units to the bottom.
        int bottomMargin = (this.screenHeight - (this.screenWidth + this.cardPadding - this.dp11Size) - this.getTitleBarHeight() - this.buttonSize) / 2;
        if (bottomMargin < this.dp8Size * 2) {
            bottomMargin = this.dp8Size * 2;
        }
        (this.outButton = new ImageView(this.getActivity())).setLayoutParams(new RelativeLayout.LayoutParams(this.buttonSize, this.buttonSize));
        final RelativeLayout.LayoutParams outButtonParams = (RelativeLayout.LayoutParams)this.outButton.getLayoutParams();
        // The rules pin the button to the parent's left and bottom. The like button uses right and
        // bottom.
        outButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        outButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        outButtonParams.leftMargin = sideMargin;
        outButtonParams.bottomMargin = bottomMargin;
        this.outButton.setLayoutParams(outButtonParams);
        this.outButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.outButton.setImageResource(R.drawable.cloudlib_ic_activity_out_btn_selector);
        root.addView(this.outButton);
        final TextView outLabel = new TextView(this.getActivity());
        final RelativeLayout.LayoutParams outLabelParams = new RelativeLayout.LayoutParams(this.buttonSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        outLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        outLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        outLabelParams.leftMargin = sideMargin;
        // Each label's bottom edge sits two dp8 units below its button's bottom edge.
        outLabelParams.bottomMargin = bottomMargin - this.dp8Size * 2;
        outLabel.setLayoutParams(outLabelParams);
        outLabel.setGravity(Gravity.CENTER);
        outLabel.setTextColor(this.getResources().getColor(R.color.color_828282));
        outLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.cloudlib_dp14));
        outLabel.setText(R.string.en_txt_out);
        root.addView(outLabel);
        (this.likeButton = new ImageView(this.getActivity())).setLayoutParams(new RelativeLayout.LayoutParams(this.buttonSize, this.buttonSize));
        final RelativeLayout.LayoutParams likeButtonParams = (RelativeLayout.LayoutParams)this.likeButton.getLayoutParams();
        likeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        likeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        likeButtonParams.rightMargin = sideMargin;
        likeButtonParams.bottomMargin = bottomMargin;
        this.likeButton.setLayoutParams(likeButtonParams);
        this.likeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.likeButton.setImageResource(R.drawable.cloudlib_ic_activity_great_btn_selector);
        root.addView(this.likeButton);
        final TextView likeLabel = new TextView(this.getActivity());
        final RelativeLayout.LayoutParams likeLabelParams = new RelativeLayout.LayoutParams(this.buttonSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        likeLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        likeLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        likeLabelParams.rightMargin = sideMargin;
        likeLabelParams.bottomMargin = bottomMargin - this.dp8Size * 2;
        likeLabel.setLayoutParams(likeLabelParams);
        likeLabel.setGravity(Gravity.CENTER);
        likeLabel.setTextColor(this.getResources().getColor(R.color.color_828282));
        likeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.cloudlib_dp14));
        likeLabel.setText(R.string.en_txt_like);
        root.addView(likeLabel);
        (this.overlayLayout = new FrameLayout(this.getActivity())).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.overlayLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
        (this.loadingBar = new ProgressBar(this.getActivity())).setLayoutParams(new FrameLayout.LayoutParams(this.dp8Size * 6, this.dp8Size * 6, Gravity.CENTER));
        this.overlayLayout.addView(this.loadingBar);
        root.addView(this.overlayLayout);
        this.userNameView.setOnClickListener(this);
        this.outButton.setOnClickListener(this);
        this.likeButton.setOnClickListener(this);
        final int touchSlop = ViewConfiguration.getTouchSlop();
        // Drives the drag. The front card follows the finger, turns around a point far below
        // itself and reveals the growing back card; releasing past the threshold votes. A short
        // touch on a card whose video is showing toggles pause.
        this.cardContainer.setOnTouchListener(new View.OnTouchListener() {
            boolean isTap = false;
            boolean isDragging = false;

            @Override
            public final boolean onTouch(final View view, final MotionEvent motionEvent) {
                // n is the shared factor 2 used for the progress, the back card's scale and the
                // front card's translation.
                final float n = 2.0f;
                // Without a network the listener still claims ACTION_DOWN so it receives the
                // release, and on release it only shows the network message.
                if (NetworkUtils.hasConnectedNetwork(ActivitysVoteFragment.this.getActivity())) {
                    // While a button vote animation still holds the lock, the whole gesture is
                    // ignored.
                    if (ActivitysVoteFragment.this.isSwipeLocked()) {
                        return false;
                    }
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            this.isTap = false;
                            this.isDragging = false;
                            ActivitysVoteFragment.this.isDraggingLeft = (ActivitysVoteFragment.this.isDraggingRight = false);
                            ActivitysVoteFragment.this.isTouching = true;
                            ActivitysVoteFragment.this.swipeProgress = 0.0f;
                            ActivitysVoteFragment.this.cardWidth = ActivitysVoteFragment.this.cardContainer.getWidth();
                            ActivitysVoteFragment.this.cardHeight = ActivitysVoteFragment.this.cardContainer.getHeight();
                            ActivitysVoteFragment.this.pressX = (ActivitysVoteFragment.this.downX = motionEvent.getX());
                            ActivitysVoteFragment.this.pressY = (ActivitysVoteFragment.this.downY = motionEvent.getY());
                            // The rotation pivot is the card's horizontal centre at a depth of
                            // screenHeight, far below the card, so a small rotation swings the
                            // card sideways along a wide arc. swapCards moves the pivot back to
                            // the centre.
                            ActivitysVoteFragment.this.frontCard.setPivotX((float)(ActivitysVoteFragment.this.cardWidth / 2));
                            ActivitysVoteFragment.this.frontCard.setPivotY((float)ActivitysVoteFragment.this.screenHeight);
                            ActivitysVoteFragment.this.frontCard.bringToFront();
                            // The back card becomes visible at zero scale and grows as the drag
                            // goes on.
                            ActivitysVoteFragment.this.backCard.setScaleX(0.0f);
                            ActivitysVoteFragment.this.backCard.setScaleY(0.0f);
                            ActivitysVoteFragment.this.setViewVisibility(ActivitysVoteFragment.this.backCard, View.VISIBLE);
                            // Returning true on DOWN is what makes the view receive the MOVE and
                            // UP events of this gesture.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // There is nothing to drag when the front slot has no item or no press
                            // is active.
                            if (ActivitysVoteFragment.this.topSlotEmpty || ActivitysVoteFragment.this.currentItem == null || !ActivitysVoteFragment.this.isTouching) {
                                return false;
                            }
                            ActivitysVoteFragment.this.moveX = motionEvent.getX();
                            ActivitysVoteFragment.this.moveY = motionEvent.getY();
                            // The gesture stays a tap until the finger has moved at least
                            // touchSlop on either axis. Once isDragging is set, it stays set for the
                            // rest of the gesture.
                            if (!this.isDragging && (Math.abs(ActivitysVoteFragment.this.moveX - ActivitysVoteFragment.this.downX) < touchSlop && Math.abs(ActivitysVoteFragment.this.moveY - ActivitysVoteFragment.this.downY) < touchSlop)) {
                                this.isTap = true;
                                return true;
                            }
                            this.isTap = false;
                            this.isDragging = true;
                            // A move to the right of the press point means a like, and a move to
                            // the left means out. The tint colour and stamp image are changed only
                            // when the direction flips, not on every move.
                            if (ActivitysVoteFragment.this.moveX - ActivitysVoteFragment.this.downX > 0.0f) {
                                ActivitysVoteFragment.this.isSwipeRight = true;
                                if (!ActivitysVoteFragment.this.isDraggingRight) {
                                    ActivitysVoteFragment.this.isDraggingRight = true;
                                    ActivitysVoteFragment.this.isDraggingLeft = false;
                                    ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView.setBackgroundColor(ActivitysVoteFragment.this.colorVote);
                                    ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView.setImageResource(R.drawable.cloudlib_img_vote);
                                }
                                // Progress is twice the drag distance as a fraction of the card
                                // width. Example: with cardWidth 1080, a 162 px drag gives 0.3, so
                                // the back card scales to 0.6, the front card turns 12 degrees and
                                // shifts 81 px, and the tint and stamp show.
                                ActivitysVoteFragment.this.swipeProgress = (ActivitysVoteFragment.this.moveX - ActivitysVoteFragment.this.downX) / ActivitysVoteFragment.this.cardWidth * n;
                                // Past 0.5, a quarter of the card width, the back card is already
                                // full size and the front card stops following the finger. Only
                                // the tint and stamp stay visible, and swipeProgress keeps the
                                // larger value for the release.
                                if (ActivitysVoteFragment.this.swipeProgress > 0.5f) {
                                    ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView, View.VISIBLE);
                                    ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView, View.VISIBLE);
                                    return true;
                                }
                                else {
                                    // 0.2 is the same threshold that decides on release whether
                                    // the swipe counts as a vote, so the stamp is visible exactly
                                    // when letting go would vote.
                                    if (ActivitysVoteFragment.this.swipeProgress > 0.2f) {
                                        ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView, View.VISIBLE);
                                        ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView, View.VISIBLE);
                                    }
                                    else {
                                        ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView, View.INVISIBLE);
                                        ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView, View.INVISIBLE);
                                    }
                                    ActivitysVoteFragment.this.backCard.setScaleX(ActivitysVoteFragment.this.swipeProgress * n);
                                    ActivitysVoteFragment.this.backCard.setScaleY(ActivitysVoteFragment.this.swipeProgress * n);
                                    ActivitysVoteFragment.this.frontCard.setRotation(ActivitysVoteFragment.this.swipeProgress * 40.0f);
                                    ActivitysVoteFragment.this.frontCard.setTranslationX((ActivitysVoteFragment.this.moveX - ActivitysVoteFragment.this.downX) / n);
                                }
                            }
                            else {
                                ActivitysVoteFragment.this.isSwipeRight = false;
                                if (!ActivitysVoteFragment.this.isDraggingLeft) {
                                    ActivitysVoteFragment.this.isDraggingRight = false;
                                    ActivitysVoteFragment.this.isDraggingLeft = true;
                                    ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView.setBackgroundColor(ActivitysVoteFragment.this.colorOut);
                                    ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView.setImageResource(R.drawable.cloudlib_img_out);
                                }
                                // Mirrors the right branch with the distance measured leftward, so
                                // progress is again positive. The rotation is negated, and the
                                // translation is negative because moveX is below downX.
                                ActivitysVoteFragment.this.swipeProgress = (ActivitysVoteFragment.this.downX - ActivitysVoteFragment.this.moveX) / ActivitysVoteFragment.this.cardWidth * n;
                                if (ActivitysVoteFragment.this.swipeProgress > 0.5f) {
                                    ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView, View.VISIBLE);
                                    ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView, View.VISIBLE);
                                    return true;
                                }
                                else {
                                    if (ActivitysVoteFragment.this.swipeProgress > 0.2f) {
                                        ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView, View.VISIBLE);
                                        ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView, View.VISIBLE);
                                    }
                                    else {
                                        ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView, View.INVISIBLE);
                                        ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView, View.INVISIBLE);
                                    }
                                    ActivitysVoteFragment.this.backCard.setScaleX(ActivitysVoteFragment.this.swipeProgress * n);
                                    ActivitysVoteFragment.this.backCard.setScaleY(ActivitysVoteFragment.this.swipeProgress * n);
                                    ActivitysVoteFragment.this.frontCard.setRotation(-ActivitysVoteFragment.this.swipeProgress * 40.0f);
                                    ActivitysVoteFragment.this.frontCard.setTranslationX((ActivitysVoteFragment.this.moveX - ActivitysVoteFragment.this.downX) / n);
                                }
                            }
                            return false;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            ActivitysVoteFragment.this.userInteracted = true;
                            ActivitysVoteFragment.this.isTouching = false;
                            // A real drag ends here. Past 0.2 progress the vote is posted in the
                            // last drag direction and the cards swap at once, without the button
                            // animation; otherwise the front card snaps back and the back card is
                            // hidden again.
                            if (!this.isTap && this.isDragging) {
                                this.isDragging = false;
                                ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView, View.INVISIBLE);
                                ActivitysVoteFragment.this.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView, View.INVISIBLE);
                                if (ActivitysVoteFragment.this.swipeProgress > 0.2f) {
                                    if (!ActivitysVoteFragment.this.topSlotEmpty && ActivitysVoteFragment.this.currentItem != null) {
                                        ActivitysVoteFragment.this.submitVote(ActivitysVoteFragment.this.isSwipeRight, ActivitysVoteFragment.this.currentItem.id);
                                    }
                                    ActivitysVoteFragment.this.swapCards();
                                }
                                else {
                                    ActivitysVoteFragment.this.setViewVisibility(ActivitysVoteFragment.this.backCard, View.INVISIBLE);
                                    ActivitysVoteFragment.this.frontCard.setRotation(0.0f);
                                    ActivitysVoteFragment.this.frontCard.setTranslationX(0.0f);
                                }
                                ActivitysVoteFragment.this.swipeProgress = 0.0f;
                                return true;
                            }
                            // A tap, or a press that never passed the slop, ends here. Pause and
                            // resume are offered only after the still image has faded out and been
                            // set GONE, which means the video is what shows.
                            final VoteItem voteItem = (VoteItem)((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).imageView.getTag(R.id.video_target_id);
                            if (((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).imageView.getVisibility() == View.GONE && voteItem != null && voteItem.isVideo && DialogHelper.isVideoEnabled()) {
                                final VideoController controller = ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).videoPlayer;
                                final VideoIndicatorView indicator = ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).videoIndicator;
                                if (controller != null && indicator != null) {
                                    if (controller.isPrepared()) {
                                        if (controller.isPlaying()) {
                                            controller.pause();
                                            indicator.showPaused();
                                        }
                                        else {
                                            controller.resume();
                                            indicator.showResumed();
                                        }
                                    }
                                    else {
                                        // A tap before the player is prepared only updates the
                                        // indicator.
                                        indicator.showNotReady();
                                    }
                                }
                            }
                            this.isTap = false;
                            return true;
                    }
                    return false;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ActivitysVoteFragment.this.showNetworkError();
                        return true;
                }
                return false;
            }
        });
        // On the first view the list is fetched while the loading cover shows. On a rebuilt view
        // the new cards are blank, so the held front and back items go back to the head of the
        // queue in order and are removed from seenIds so loadNextCards accepts them. Both slots
        // are then marked empty to be refilled.
        if (this.needsInitialLoad) {
            this.needsInitialLoad = false;
            this.loadVoteList();
        }
        else {
            this.isAnimating = false;
            this.overlayLayout.setVisibility(View.GONE);
            if (this.voteItems == null) {
                this.voteItems = new ArrayList<VoteItem>();
            }
            if (this.currentItem != null) {
                this.voteItems.add(0, this.currentItem);
                this.unmarkSeen(this.currentItem.id);
                if (this.nextItem != null) {
                    this.voteItems.add(1, this.nextItem);
                    this.unmarkSeen(this.nextItem.id);
                }
                this.bottomSlotEmpty = true;
                this.topSlotEmpty = true;
                this.loadNextCards(true);
            }
        }
        return root;
    }

    /**
     * The title is set only when newInstance was given a non-empty name, and the back listener
     * comes from the base class.
     */
    @Override
    public final View createTitleBar(final Context context) {
        (this.titleBar = new TitleBarView(context)).setBackClickListener(this.backClickListener);
        if (!TextUtils.isEmpty(this.activityName)) {
            this.titleBar.setTitle(this.activityName, false);
        }
        return this.titleBar;
    }

    /**
     * Stops the front card's video when the card holds a video entry; onResume starts it again on
     * the same card.
     */
    @Override
    public void onPause() {
        super.onPause();
        updateVideoPlayback((VoteCardHolder)this.frontCard.getTag(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVideoPlayback((VoteCardHolder)this.frontCard.getTag(), false);
    }

    /**
     * Reports the page path with the activity id to both trackers on every visibility change,
     * whatever the value of visible.
     */
    @Override
    protected final void onUserVisibleChanged(final boolean visible) {
        super.onUserVisibleChanged(visible);
        PageTracker.trackPage(this.getActivity(), "SNS/ActivityVote/" + this.activityId);
        EventTracker.getInstance().trackPage("SNS/ActivityVote/" + this.activityId);
    }

    @Override
    protected final void onHide() {
        super.onHide();
        if (this.userInteracted) {
            new StringBuilder("SNS/ActivityVote/").append(this.activityId);
        }
    }

    /**
     * Builds one card. Its children, from bottom to top, are the video surface (only when video is
     * enabled), the image, the video indicator, a full-size tint, the stamp, and the centred
     * coming-soon text, spinner and load-failed text. All of them go into a VoteCardHolder set as
     * the card's tag, which is how the other methods reach them.
     */
    private FrameLayout createCardLayout() {
        final FrameLayout frameLayout = new FrameLayout(this.getActivity());
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Horizontal padding of dp11Size and vertical padding of cardPadding give the square
        // content area worked out in onCreateView.
        frameLayout.setPadding(this.dp11Size, this.cardPadding, this.dp11Size, this.cardPadding);
        TextureVideoView videoView;
        if (DialogHelper.isVideoEnabled()) {
            videoView = new TextureVideoView(this.getActivity());
            videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(videoView);
        }
        else {
            // When video is disabled no video view is added, and null is passed to the holder for
            // both the video view and the indicator.
            videoView = null;
        }
        final FacePKImageView facePKImageView = new FacePKImageView(this.getActivity());
        facePKImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        facePKImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        facePKImageView.setImageCorner(false);
        frameLayout.addView(facePKImageView);
        VideoIndicatorView videoIndicatorView = null;
        if (DialogHelper.isVideoEnabled()) {
            final FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            indicatorParams.gravity = Gravity.RIGHT;
            videoIndicatorView = (VideoIndicatorView)LayoutInflater.from(this.getActivity()).inflate(R.layout.cloudlib_feed_list_video_flag_item, frameLayout, false);
            videoIndicatorView.setLayoutParams(indicatorParams);
            videoIndicatorView.setVisibility(View.GONE);
            frameLayout.addView(videoIndicatorView);
        }
        final View overlayView = new View(this.getActivity());
        overlayView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayView.setVisibility(View.INVISIBLE);
        frameLayout.addView(overlayView);
        final ImageView stampView = new ImageView(this.getActivity());
        stampView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stampView.setScaleType(ImageView.ScaleType.CENTER);
        stampView.setVisibility(View.INVISIBLE);
        // The stamp defaults to the out image. The drag and animateVote set the stamp for each
        // direction before it is shown.
        stampView.setImageResource(R.drawable.cloudlib_img_out);
        frameLayout.addView(stampView);
        final TextView comingSoonView = new TextView(this.getActivity());
        final FrameLayout.LayoutParams comingSoonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        comingSoonParams.gravity = Gravity.CENTER;
        comingSoonView.setLayoutParams(comingSoonParams);
        comingSoonView.setPadding(this.dp8Size, this.dp8Size, this.dp8Size, this.dp8Size);
        comingSoonView.setTextColor(this.getResources().getColor(R.color.color_828282));
        comingSoonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.cloudlib_dp14));
        comingSoonView.setText(R.string.sns_comming_soon);
        comingSoonView.setVisibility(View.GONE);
        frameLayout.addView(comingSoonView);
        final ProgressBar progressBar = new ProgressBar(this.getActivity());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(this.dp8Size * 6, this.dp8Size * 6, Gravity.CENTER));
        progressBar.setVisibility(View.GONE);
        frameLayout.addView(progressBar);
        final TextView loadFailedView = new TextView(this.getActivity());
        final FrameLayout.LayoutParams loadFailedParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadFailedParams.gravity = Gravity.CENTER;
        loadFailedView.setLayoutParams(loadFailedParams);
        loadFailedView.setVisibility(View.GONE);
        loadFailedView.setGravity(Gravity.CENTER);
        loadFailedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this.getActivity(), R.drawable.cloud_lib_loading_gray));
        loadFailedView.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp10));
        loadFailedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.cloudlib_dp15));
        loadFailedView.setTextColor(this.getResources().getColor(R.color.gray_text));
        loadFailedView.setText(R.string.cloud_common_load_failed);
        frameLayout.addView(loadFailedView);
        // Tapping the coming-soon text asks for a fresh list when online, and otherwise shows the
        // no-network dialog.
        comingSoonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                ActivitysVoteFragment.this.userInteracted = true;
                if (NetworkUtils.hasConnectedNetwork(ActivitysVoteFragment.this.getActivity())) {
                    ActivitysVoteFragment.this.loadVoteList();
                    return;
                }
                NetworkUtils.showNoNetworkDialog(ActivitysVoteFragment.this.getActivity());
            }
        });
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                ActivitysVoteFragment.this.userInteracted = true;
                if (NetworkUtils.hasConnectedNetwork(ActivitysVoteFragment.this.getActivity())) {
                    // If the front item has an image URL, only its image is retried. Otherwise the
                    // front slot is cleared and the list refetched, unless a request is already
                    // running.
                    if (ActivitysVoteFragment.this.currentItem != null && !TextUtils.isEmpty(ActivitysVoteFragment.this.getImageUrl(ActivitysVoteFragment.this.currentItem))) {
                        ActivitysVoteFragment.this.loadItemImage(ActivitysVoteFragment.this.currentItem, ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).imageView);
                        return;
                    }
                    if (!ActivitysVoteFragment.this.isRequesting) {
                        ActivitysVoteFragment.this.currentItem = null;
                        ActivitysVoteFragment.this.topSlotEmpty = true;
                        ActivitysVoteFragment.this.loadVoteList();
                    }
                }
                else {
                    NetworkUtils.showNoNetworkDialog(ActivitysVoteFragment.this.getActivity());
                }
            }
        });
        frameLayout.setTag(new VoteCardHolder(this, facePKImageView, stampView, overlayView, comingSoonView, progressBar, loadFailedView, videoView, videoIndicatorView));
        return frameLayout;
    }

    /**
     * Acts only when the card's image carries a video VoteItem, video is enabled, and both the
     * controller and the indicator exist. Lifecycle callbacks and swapCards share it.
     */
    private static void updateVideoPlayback(final VoteCardHolder voteCardHolder, final boolean pause) {
        final VoteItem voteItem = (VoteItem)voteCardHolder.imageView.getTag(R.id.video_target_id);
        if (voteItem != null && voteItem.isVideo && DialogHelper.isVideoEnabled()) {
            final VideoController controller = voteCardHolder.videoPlayer;
            final VideoIndicatorView indicator = voteCardHolder.videoIndicator;
            if (controller != null && indicator != null) {
                if (pause) {
                    controller.stopPlay(0);
                }
                else {
                    controller.startPlay(0);
                }
            }
        }
    }

    /**
     * Returns true while a button vote animation holds the lock. The lock also lapses by itself
     * once more than animDuration ms have passed since lockUntil, which onAnimationStart sets 15
     * ms ahead of the start time. Example: a start at t = 1000 sets lockUntil to 1015, and a check
     * at t = 1216 sees 201 > 200 and clears isAnimating.
     */
    final boolean isSwipeLocked() {
        if (this.isAnimating && System.currentTimeMillis() - this.lockUntil > this.animDuration) {
            this.isAnimating = false;
        }
        return this.isAnimating;
    }

    /**
     * Ignored once the fragment is detached. The name line opens the poster's profile: the
     * own-profile screen when the front item's uid matches the signed-in user, and the other-user
     * screen otherwise. Both are blocked while animating or when the front slot is empty. The two
     * buttons start the animated vote.
     */
    @Override
    public synchronized void onClick(final View view) {
        if (this.isAdded()) {
            this.userInteracted = true;
            if (view.equals(this.userNameView)) {
                if (NetworkUtils.hasConnectedNetwork(this.getActivity())) {
                    if (this.isSwipeLocked() || this.currentItem == null || this.topSlotEmpty) {
                        return;
                    }
                    if (this.selfUid == this.currentItem.uid) {
                        final MyProfileFragment profileFragment = MyProfileFragment.newInstance(this.selfUid, this.profileInfo.selfInfo.nickname, this.profileInfo.selfInfo.avatar);
                        profileFragment.setTitleBarEnabled(true);
                        profileFragment.setBottomBarVisible(false);
                        this.showFragment(profileFragment, true);
                    }
                    else {
                        final OtherProfileFragment otherProfileFragment = OtherProfileFragment.newInstance(this.currentItem.uid, this.currentItem.nickname, "");
                        otherProfileFragment.setHeaderEnabled(true);
                        otherProfileFragment.setBottomBarVisible(false);
                        this.showFragment(otherProfileFragment, true);
                    }
                }
                else {
                    this.showNetworkError();
                }
            }
            else if (view.equals(this.outButton)) {
                this.animateVote(false);
            }
            else if (view.equals(this.likeButton)) {
                this.animateVote(true);
            }
        }
    }

    /**
     * The network message shows only when the base class provides a message bar.
     */
    final void showNetworkError() {
        if (this.getMessageBar() != null) {
            this.getMessageBar().showMessage(this.getString(R.string.cloud_sns_network_exception));
        }
    }

    /**
     * The button path for voting. It posts the vote first, then turns the front card 25 degrees
     * toward the chosen side, around the same far-below pivot as the drag, while the back card
     * scales up from nothing. The cards swap when the rotation ends. These are view animations, so
     * they change only how the cards are drawn, not their scale or rotation properties.
     */
    private void animateVote(final boolean like) {
        if (NetworkUtils.hasConnectedNetwork(this.getActivity())) {
            if (this.topSlotEmpty || this.currentItem == null || this.isSwipeLocked()) {
                return;
            }
            // The sizes are read again here because the pivot below depends on cardWidth, and a
            // button may be pressed before any touch has set it.
            this.cardWidth = this.cardContainer.getWidth();
            this.cardHeight = this.cardContainer.getHeight();
            this.isAnimating = true;
            float angle;
            if (like) {
                ((VoteCardHolder)this.frontCard.getTag()).overlayView.setBackgroundColor(this.colorVote);
                ((VoteCardHolder)this.frontCard.getTag()).stampView.setImageResource(R.drawable.cloudlib_img_vote);
                angle = 25.0f;
            }
            else {
                ((VoteCardHolder)this.frontCard.getTag()).overlayView.setBackgroundColor(this.colorOut);
                ((VoteCardHolder)this.frontCard.getTag()).stampView.setImageResource(R.drawable.cloudlib_img_out);
                angle = -25.0f;
            }
            if (!this.topSlotEmpty && this.currentItem != null) {
                this.submitVote(like, this.currentItem.id);
            }
            this.frontCard.bringToFront();
            this.setViewVisibility(this.backCard, View.VISIBLE);
            // Relative to self, so the back card grows from its centre, from 0 to full size.
            final ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(this.animDuration);
            // The pivot is given in absolute pixels: the card's horizontal centre, at a depth of
            // screenHeight.
            final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, angle, (float)(this.cardWidth / 2), (float)this.screenHeight);
            rotateAnimation.setDuration(this.animDuration);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(final Animation animation) {
                    // Sets the base time for isSwipeLocked's timeout, and shows the tint and stamp
                    // for the whole rotation.
                    ActivitysVoteFragment.this.lockUntil = System.currentTimeMillis() + 15L;
                    ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView.setVisibility(View.VISIBLE);
                    ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationEnd(final Animation animation) {
                    // The lock is cleared even after detachment; the tint reset and the swap run
                    // only while the fragment is still added.
                    ActivitysVoteFragment.this.isAnimating = false;
                    if (ActivitysVoteFragment.this.isAdded()) {
                        ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).overlayView.setVisibility(View.INVISIBLE);
                        ((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).stampView.setVisibility(View.INVISIBLE);
                        ActivitysVoteFragment.this.swapCards();
                    }
                }

                @Override
                public final void onAnimationRepeat(final Animation animation) {
                }
            });
            this.frontCard.startAnimation(rotateAnimation);
            this.backCard.startAnimation(scaleAnimation);
            return;
        }
        this.showNetworkError();
    }

    // Brings the back card to the front after a vote and resets the card that was voted on.
    private void swapCards() {
        // Undoes the drag's property changes before the cards swap roles. The back card's drag
        // scale returns to 1, and the outgoing front card is hidden with its pivot back at the
        // centre and no rotation or offset.
        this.backCard.setScaleX(1.0f);
        this.backCard.setScaleY(1.0f);
        this.setViewVisibility(this.frontCard, View.INVISIBLE);
        this.frontCard.setPivotX((float)(this.cardWidth / 2));
        this.frontCard.setPivotY((float)(this.cardHeight / 2));
        this.frontCard.setRotation(0.0f);
        this.frontCard.setTranslationX(0.0f);
        // The outgoing card's video is stopped and its VoteItem tag cleared, so
        // updateVideoPlayback and taps no longer treat it as a video card.
        updateVideoPlayback((VoteCardHolder)this.frontCard.getTag(), true);
        ((VoteCardHolder)this.frontCard.getTag()).imageView.setTag(R.id.video_target_id, null);
        ((VoteCardHolder)this.backCard.getTag()).imageView.setTag("");
        // After the references swap, the slot state follows: the back item becomes current and the
        // back slot is left empty for loadNextCards to fill.
        final FrameLayout frontCard = this.frontCard;
        this.frontCard = this.backCard;
        this.backCard = frontCard;
        this.topSlotEmpty = this.bottomSlotEmpty;
        this.currentItem = this.nextItem;
        this.bottomSlotEmpty = true;
        this.nextItem = null;
        this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).loadFailedView, View.GONE);
        this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).comingSoonView, View.GONE);
        this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).progressBar, View.GONE);
        this.setViewVisibility(((VoteCardHolder)this.backCard.getTag()).loadFailedView, View.GONE);
        this.setViewVisibility(((VoteCardHolder)this.backCard.getTag()).comingSoonView, View.GONE);
        this.setViewVisibility(((VoteCardHolder)this.backCard.getTag()).progressBar, View.GONE);
        // The card now at the back is wiped for reuse: the video is hidden, any image fade
        // stopped, and the image made opaque, visible and empty.
        if (((VoteCardHolder)this.backCard.getTag()).videoPlayer != null) {
            ((VoteCardHolder)this.backCard.getTag()).videoPlayer.setVideoAlpha(0.0f);
        }
        ViewCompat.animate(((VoteCardHolder)this.backCard.getTag()).imageView).cancel();
        ((VoteCardHolder)this.backCard.getTag()).imageView.setAlpha(1.0f);
        ((VoteCardHolder)this.backCard.getTag()).imageView.setVisibility(View.VISIBLE);
        ((VoteCardHolder)this.backCard.getTag()).imageView.setImageDrawable(null);
        // If the promoted card's image has no drawable yet, it is loaded again with a front-slot
        // listener.
        if (!this.topSlotEmpty && this.currentItem != null) {
            if (((VoteCardHolder)this.frontCard.getTag()).imageView.getDrawable() == null) {
                ((VoteCardHolder)this.frontCard.getTag()).imageView.setFacePKImageLoadListener(new FacePkLoadListener(this, true, this.getImageUrl(this.currentItem)));
                this.loadItemImage(this.currentItem, ((VoteCardHolder)this.frontCard.getTag()).imageView);
            }
            this.userNameView.setText("@" + this.currentItem.nickname);
        }
        // Passing true makes loadNextCards request a new page when the queue runs dry, even after
        // a page that looked final.
        this.loadNextCards(true);
        updateVideoPlayback((VoteCardHolder)this.frontCard.getTag(), false);
    }

    /**
     * Fills whichever slots are empty from the head of voteItems, front first. An id already in
     * seenIds is dropped, and the method calls itself again with forceLoad false, once per dropped
     * entry, until an unseen entry or the end of the queue is reached. If the queue is then empty,
     * empty cards show the coming-soon text and a page is requested when more are expected or
     * forceLoad is set. Otherwise the next queued image is preloaded.
     */
    private synchronized void loadNextCards(final boolean forceLoad) {
        this.hasLoaded = true;
        if (this.topSlotEmpty) {
            final FacePKImageView frontImage = ((VoteCardHolder)this.frontCard.getTag()).imageView;
            if (this.voteItems != null && this.voteItems.size() > 0) {
                final VoteItem voteItem = this.voteItems.get(0);
                if (this.isSeen(voteItem.id)) {
                    this.voteItems.remove(0);
                    this.loadNextCards(false);
                    return;
                }
                // The id is marked before loading, so a repeat of it in a later page is dropped.
                this.markSeen(voteItem.id);
                frontImage.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).comingSoonView, View.GONE);
                this.topSlotEmpty = false;
                this.topItemLoaded = true;
                frontImage.setFacePKImageLoadListener(new FacePkLoadListener(this, true, this.getImageUrl(voteItem)));
                this.loadItemImage(voteItem, frontImage);
                this.userNameView.setText("@" + voteItem.nickname);
                // The item is removed only after its card is set up. It is still the head here
                // because nothing above changes the list.
                this.currentItem = this.voteItems.remove(0);
            }
            else {
                // With nothing to show, the plain tag is cleared; the empty-queue handling below
                // then covers the card.
                frontImage.setTag("");
            }
        }
        if (this.bottomSlotEmpty) {
            final FacePKImageView backImage = ((VoteCardHolder)this.backCard.getTag()).imageView;
            if (this.voteItems != null && this.voteItems.size() > 0) {
                final VoteItem voteItem = this.voteItems.get(0);
                if (this.isSeen(voteItem.id)) {
                    this.voteItems.remove(0);
                    this.loadNextCards(false);
                    return;
                }
                this.markSeen(voteItem.id);
                backImage.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                this.setViewVisibility(((VoteCardHolder)this.backCard.getTag()).comingSoonView, View.GONE);
                this.bottomSlotEmpty = false;
                this.bottomItemLoaded = true;
                backImage.setFacePKImageLoadListener(new FacePkLoadListener(this, false, this.getImageUrl(voteItem)));
                this.loadItemImage(voteItem, backImage);
                this.nextItem = this.voteItems.remove(0);
            }
            else {
                backImage.setTag("");
                ((VoteCardHolder)this.backCard.getTag()).imageView.setImageDrawable(null);
            }
        }
        if (this.voteItems == null || this.voteItems.size() == 0) {
            if (this.topSlotEmpty) {
                final FacePKImageView frontImage = ((VoteCardHolder)this.frontCard.getTag()).imageView;
                // Reached only with an empty queue. If the front slot is empty but the back still
                // holds nextItem, that item moves to the front and the back slot is emptied.
                if (!this.bottomSlotEmpty && this.nextItem != null) {
                    frontImage.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
                    this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).comingSoonView, View.GONE);
                    this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).loadFailedView, View.GONE);
                    this.topSlotEmpty = false;
                    this.topItemLoaded = true;
                    this.currentItem = this.nextItem;
                    this.nextItem = null;
                    this.bottomSlotEmpty = true;
                    frontImage.setFacePKImageLoadListener(new FacePkLoadListener(this, true, this.getImageUrl(this.currentItem)));
                    this.loadItemImage(this.currentItem, frontImage);
                    this.userNameView.setText("@" + this.currentItem.nickname);
                }
                else {
                    // With no item at all, the front card gets the color_f1f1f1 background and the
                    // coming-soon text, and the name line is cleared.
                    frontImage.setBackgroundColor(this.getResources().getColor(R.color.color_f1f1f1));
                    this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).comingSoonView, View.VISIBLE);
                    this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).progressBar, View.GONE);
                    this.setViewVisibility(((VoteCardHolder)this.frontCard.getTag()).loadFailedView, View.GONE);
                    this.userNameView.setText("");
                }
            }
            if (this.bottomSlotEmpty) {
                ((VoteCardHolder)this.backCard.getTag()).imageView.setBackgroundColor(this.getResources().getColor(R.color.color_f1f1f1));
                this.setViewVisibility(((VoteCardHolder)this.backCard.getTag()).comingSoonView, View.VISIBLE);
                this.setViewVisibility(((VoteCardHolder)this.backCard.getTag()).progressBar, View.GONE);
                this.setViewVisibility(((VoteCardHolder)this.backCard.getTag()).loadFailedView, View.GONE);
            }
            // loadVoteList does nothing without an activity id or while a request is running, so
            // calls made during a request add no second one.
            if (this.hasMoreItems || forceLoad) {
                this.loadVoteList();
            }
            return;
        }
        // Warms Glide's cache for the entry that will fill the next empty slot, at a screenWidth
        // square.
        Glide.with(AppContext.getContext()).load(this.getImageUrl(this.voteItems.get(0))).preload(this.screenWidth, this.screenWidth);
    }

    /**
     * Requests entries for the activity, one request at a time under isRequesting, which each
     * callback clears. Each request asks for page 1 with 7 entries; repeats of entries already
     * shown are removed later by loadNextCards through seenIds.
     */
    final void loadVoteList() {
        if (this.activityId > 0L && !this.isRequesting) {
            this.isRequesting = true;
            PostApi.getActivityVoteList(this.token, this.selfUid, this.activityId, 1, 7, new ApiCallback() {
                @Override
                public final void onSuccess(final Object response) {
                    final VoteItemList list = (VoteItemList)response;
                    super.onSuccess(list);
                    ActivitysVoteFragment.this.isRequesting = false;
                    ActivitysVoteFragment.this.hasLoaded = true;
                    ActivitysVoteFragment.setViewVisibility(ActivitysVoteFragment.this.overlayLayout, View.GONE);
                    ActivitysVoteFragment.this.voteItems = list;
                    // A full page of 7 means more may follow, and its first entry is dropped. A
                    // shorter page marks the end, so later empty queues fetch again only when
                    // forceLoad is set. A null list leaves voteItems null, which loadNextCards
                    // treats as empty.
                    if (list != null && list.size() == 7) {
                        ActivitysVoteFragment.this.voteItems.remove(0);
                        ActivitysVoteFragment.this.hasMoreItems = true;
                    }
                    else {
                        ActivitysVoteFragment.this.hasMoreItems = false;
                    }
                    if (ActivitysVoteFragment.this.isAdded()) {
                        // The guide shows once. The in-memory flag is cleared here, and showGuide
                        // stores false under the per-user key read in onAttach.
                        if (ActivitysVoteFragment.this.scrollPromptEnabled) {
                            ActivitysVoteFragment.this.scrollPromptEnabled = false;
                            this.showGuide();
                        }
                        ActivitysVoteFragment.this.loadNextCards(false);
                    }
                }

                private void showGuide() {
                    if (ActivitysVoteFragment.this.isAdded()) {
                        final SharedPreferences preferences = ActivitysVoteFragment.this.prefs;
                        final ProfileInfo currentProfile = ProfileManager.getInstance(ActivitysVoteFragment.this.getActivity()).getProfile();
                        final String keyPrefix = (currentProfile != null && currentProfile.selfInfo != null) ? String.valueOf(currentProfile.selfInfo.uid) : "common";
                        // commit writes synchronously, so the flag is saved before the dialog is
                        // built.
                        preferences.edit().putBoolean(keyPrefix + "activity_work_scroll_prompt_enable", false).commit();
                        final Dialog dialog = new Dialog(ActivitysVoteFragment.this.getActivity(), R.style.Translucent_NoTitle);
                        // If the layout cannot be set, including when memory runs out, no dialog
                        // is shown. The flag is already saved, so the guide will not be offered
                        // again.
                        try {
                            dialog.setContentView(R.layout.dialog_activity_vote_guide_page);
                        }
                        catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                            return;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                        // A tap anywhere on the page view dismisses the guide.
                        dialog.findViewById(R.id.dialog_page).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(final View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public final void onFailure(final int code, final Exception ex) {
                    super.onFailure(code, ex);
                    ActivitysVoteFragment.this.isRequesting = false;
                    // Before anything has loaded, a failure takes over the whole screen. The
                    // spinner goes away and, when the page is visible, the base class's error view
                    // offers a retry that shows the spinner again and refetches. After a load,
                    // only an empty front card shows its load-failed text.
                    if (!ActivitysVoteFragment.this.hasLoaded) {
                        ActivitysVoteFragment.setViewVisibility(ActivitysVoteFragment.this.loadingBar, View.GONE);
                        final ActivitysVoteFragment fragment = ActivitysVoteFragment.this;
                        final RetryListener retryListener = new RetryListener() {
                            @Override
                            public final void onRetry() {
                                if (NetworkUtils.hasConnectedNetwork(ActivitysVoteFragment.this.getActivity())) {
                                    ActivitysVoteFragment.setViewVisibility(ActivitysVoteFragment.this.loadingBar, View.VISIBLE);
                                    if (ActivitysVoteFragment.this.getErrorView(false) != null) {
                                        ActivitysVoteFragment.this.getErrorView(false).hide();
                                    }
                                    ActivitysVoteFragment.this.loadVoteList();
                                    return;
                                }
                                NetworkUtils.showNoNetworkDialog(ActivitysVoteFragment.this.getActivity());
                            }
                        };
                        // The error view is shown only when the user can see the page and the
                        // fragment is attached to an activity.
                        if (fragment.getUserVisibleHint() && fragment.getActivity() != null && fragment.isPageVisible()) {
                            fragment.getErrorView(true).show(fragment.getString(R.string.cloud_common_load_failed), retryListener);
                        }
                    }
                    else if (ActivitysVoteFragment.this.topSlotEmpty || ActivitysVoteFragment.this.currentItem == null) {
                        ActivitysVoteFragment.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).loadFailedView, View.VISIBLE);
                        ActivitysVoteFragment.setViewVisibility(((VoteCardHolder)ActivitysVoteFragment.this.frontCard.getTag()).comingSoonView, View.GONE);
                    }
                }

                // A cancelled request must clear the flag too, or loadVoteList would refuse every
                // later call.
                @Override
                public final void onCancel() {
                    super.onCancel();
                    ActivitysVoteFragment.this.isRequesting = false;
                }
            }).execute(this);
        }
    }

    /**
     * Posts a like or a skip for one entry, and sends nothing for an empty id. The request gets a
     * plain ApiCallback, so this class does not react to the outcome, and the card swap does not
     * wait for it.
     */
    private void submitVote(final boolean like, final String postId) {
        if (!TextUtils.isEmpty(postId)) {
            if (like) {
                PostApi.likeWork(this.token, this.selfUid, postId, new ApiCallback()).execute(this);
                new StringBuilder("ActivityVote/").append(this.activityId).append("/Like");
                Long.valueOf(0L);
                return;
            }
            PostApi.skipWork(this.token, this.selfUid, postId, new ApiCallback()).execute(this);
            new StringBuilder("ActivityVote/").append(this.activityId).append("/Skip");
            Long.valueOf(0L);
        }
    }

    /**
     * Prepares a card for one entry and starts its image load. The image is made fully visible
     * first because an earlier video may have faded it out or set it GONE. Video entries show a
     * reset indicator, hide the video surface and tag the image with the VoteItem under
     * video_target_id, which onResourceReady, taps and updateVideoPlayback read. Still entries
     * hide the indicator and clear that tag. Without an image URL, or after detachment, the card
     * is left untouched.
     */
    private void loadItemImage(final VoteItem voteItem, final ImageView imageView) {
        final String imageUrl = this.getImageUrl(voteItem);
        if (!TextUtils.isEmpty(imageUrl) && this.isAdded()) {
            ViewCompat.animate(imageView).cancel();
            imageView.setAlpha(1.0f);
            imageView.setVisibility(View.VISIBLE);
            final boolean isVideo = voteItem.isVideo;
            final VoteCardHolder voteCardHolder = (VoteCardHolder)((FrameLayout)imageView.getParent()).getTag();
            if (isVideo) {
                if (voteCardHolder.videoIndicator != null) {
                    this.setViewVisibility(voteCardHolder.videoIndicator, View.VISIBLE);
                    voteCardHolder.videoIndicator.reset();
                }
                if (voteCardHolder.videoPlayer != null) {
                    voteCardHolder.videoPlayer.setVideoAlpha(0.0f);
                    voteCardHolder.videoPlayer.reset();
                }
                imageView.setTag(R.id.video_target_id, voteItem);
            }
            else {
                if (voteCardHolder.videoIndicator != null) {
                    this.setViewVisibility(voteCardHolder.videoIndicator, View.GONE);
                }
                imageView.setTag(R.id.video_target_id, null);
            }
            // The plain tag holds the URL being loaded; loadNextCards and swapCards set it to an
            // empty string for blank cards.
            imageView.setTag(imageUrl);
            // Loads the image as a bitmap with this fragment as listener and Glide's own animation
            // turned off, keeping the source in the disk cache.
            Glide.with(AppContext.getContext()).load(imageUrl).asBitmap().listener(this).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(new RoundedImageTarget(imageView));
        }
    }

    /**
     * Picks the image size from the screen width checked in onAttach. An empty result makes
     * loadItemImage do nothing, and the load-failed retry refetches the list instead.
     */
    private String getImageUrl(final VoteItem voteItem) {
        if (this.isNarrowScreen) {
            return voteItem.smallImageUrl;
        }
        return voteItem.largeImageUrl;
    }

    @Override
    public void onAnimationStart(final View view) {
    }

    /**
     * Ends the image fade started in startPlayback. The image is set GONE so the video shows, and
     * taps then toggle playback.
     */
    @Override
    public void onAnimationEnd(final View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(final View view) {
    }
}
