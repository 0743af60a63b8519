/*
 * Binds one feed post from a FeedItemHost into a card view: the header, a crown badge, follow and
 * like state, the comment count, the post text, a Glide-loaded thumbnail and a rotating comment
 * overlay. Counts and states come from the post merged with SyncManager's per-user sync state.
 * Every clickable view gets the host's single click listener, with the post as its tag. When the
 * thumbnail's main image is ready, onResourceReady installs double-tap gestures that call back
 * into the host. setActive, deactivate and onInvisible start and stop the comment overlay.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.config.AppConfig;
import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.RankLevel;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.CommentList;
import com.gallevio.baselib.sns.data.response.Commentlist;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.PostInfoSyncState;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.MediaImageUtils;
import com.gallevio.cloudlib.sns.FeedHelper;
import com.gallevio.cloudlib.sns.SnsRequestManager;
import com.gallevio.cloudlib.sns.data.TextLoadCallback;
import com.gallevio.cloudlib.sns.data.TextLoadTask;
import com.gallevio.cloudlib.sns.image.RetryImageTarget;
import com.gallevio.cloudlib.widget.FollowButton;
import com.gallevio.cloudlib.widget.LikeButton;
import com.gallevio.cloudlib.widget.PGLikeButton;

import java.util.List;

public class CardComponent extends BaseFeedHolder implements com.bumptech.glide.request.RequestListener {

    /**
     * Avatar size handed to each DynamicCommentHolder. The header avatar is downloaded at
     * avatarLoadSizePx instead, which is read from a dimension resource.
     */
    final int avatarSizePx;
    public View contentView;
    public View titleView;
    public ImageView avatarView;
    public TextView userNameView;
    public TextView postTimeView;
    public FollowButton followButton;
    public ViewGroup thumbnailLayout;
    public ImageView thumbnailView;
    public ProgressBar loadingView;
    public TextView reloadView;
    public ImageView badgeView;
    public View bottomDivider;

    public View actionDescDivider; //Like and its information line
    public PostCommentsExpandView expandContentView; //bio line
    public PostCommentsTextView contentTagView; //bio line with tags

    public TextView lockView;
    public View moreLayout;
    public TextView likeTextView; //button text below heart button
    public View commentImageView; //button place under the thumbnailView
    public PGLikeButton likeClickRange; //heart button and its touch range
    public TextView commentCountView; //comment information

    private View actionLayout; // the action line
    private LikeButton likeButton; // heart button

    /**
     * Host of the last bind, null before the first bindData. DoubleTapListener and handleSingleTap
     * read it, and deactivate skips its lookup while it is null.
     */
    FeedItemHost dataSource;

    public boolean showFollowButton = false;
    public boolean loadComments = false;

    /**
     * Post of the last bind. The comment-list callback compares against it so results for a card
     * since recycled to another post are dropped.
     */
    PostItem currentItem;

    /**
     * Built for one event id. bindData releases and drops it when the card is rebound to a
     * different event.
     */
    DynamicCommentHolder dynamicCommentHolder = null;

    /**
     * Created on the first bindData only, so its width and tag listener come from that first host
     * and are not refreshed on later binds.
     */
    CommentTextFormatter commentBinder;

    /**
     * Given to every RetryImageTarget that the thumbnail load creates.
     */
    private Checkable2 networkChecker;

    /**
     * Set only by the thumbnail target's onComplete, so it names a load that has finished.
     * bindData compares against it to skip reloading the same image.
     */
    String loadedImageUrl = null;
    /**
     * Chooses which post deactivate looks up; see deactivate.
     */
    private boolean preferCurrent = false;

    /**
     * Set in setActive and read back in deactivate.
     */
    private long activeTime;

    public CardComponent(View itemView, boolean showFollowButton, boolean loadComments, final int avatarSizePx) {
        super(itemView);
        this.avatarSizePx = avatarSizePx;
        contentView = itemView;

        titleView = itemView.findViewById(R.id.feed_tittle_view);
        avatarView = (ImageView)itemView.findViewById(R.id.feed_user_avatar);
        userNameView = (TextView)itemView.findViewById(R.id.feed_user_name);
        postTimeView = (TextView)itemView.findViewById(R.id.feed_user_post_time);
        followButton = (FollowButton)itemView.findViewById(R.id.feed_follow_btn);
        thumbnailLayout = (ViewGroup)itemView.findViewById(R.id.feed_thumbnail_layout);
        thumbnailView = (ImageView)thumbnailLayout.findViewById(R.id.feed_image_thumbnail);
        loadingView = (ProgressBar)thumbnailLayout.findViewById(R.id.feed_image_loading);
        reloadView = (TextView) thumbnailLayout.findViewById(R.id.feed_image_reload);
        badgeView = (ImageView)thumbnailLayout.findViewById(R.id.feed_badge_flag);

        bottomDivider = itemView.findViewById(R.id.bottom_divider);

        actionDescDivider = itemView.findViewById(R.id.feed_action_desc_divide);
        expandContentView = (PostCommentsExpandView)itemView.findViewById(R.id.feed_content);
        contentTagView = (PostCommentsTextView)itemView.findViewById(R.id.feed_content_tag);
        lockView = (TextView)itemView.findViewById(R.id.my_post_lock);
        moreLayout = itemView.findViewById(R.id.feed_more_layout);

        likeTextView = (TextView)itemView.findViewById(R.id.feed_like_text);

        commentImageView = itemView.findViewById(R.id.feed_comment_image);
        likeClickRange = (PGLikeButton)itemView.findViewById(R.id.feed_like_click_range);
        likeButton = (LikeButton)itemView.findViewById(R.id.feed_action_like_btn);
        actionLayout = itemView.findViewById(R.id.feed_action_layout);

        commentCountView = (TextView)itemView.findViewById(R.id.feed_comment_num);

        likeClickRange.bindViews(likeButton, likeTextView);


        this.showFollowButton = showFollowButton;
        this.loadComments = loadComments;
        // Tagging the root with this holder lets code that only has the item view get back to the
        // card.
        itemView.setTag(this);

        final Context context = itemView.getContext();
        // This only checks network connectivity. When offline it shows the no-network dialog and
        // returns false.
        networkChecker = new Checkable2() {
            @Override
            public boolean check() {
                 if(!NetworkUtils.hasConnectedNetwork(context)){
                        NetworkUtils.showNoNetworkDialogWithListener(context,null);
                        return false;
                    }
                return true;
            }
        };

        commentLinkListener = new TextLoadCallback() {
            @Override
            public void onTextLoaded(PostCommentsTextView view, String data) {
                if (commentBinder != null) {
                    commentBinder.setCommentText(view, data);
                }
            }
        };

        // gestureListener is declared further down, but field initializers run before this
        // constructor body, so it is already set here.
        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        // Shown while a thumbnail loads and after a null URL clears the view.
        placeholderDrawable = new ColorDrawable(ContextCompat.getColor(AppContext.getContext(), com.gallevio.baselib.R.color.bg_grey));
        avatarLoadSizePx = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.cloudlib_dp35);
    }

    private int avatarLoadSizePx;
    private ColorDrawable placeholderDrawable;

    private TextLoadCallback commentLinkListener;

    GestureDetectorCompat gestureDetector;

    /**
     * onDown returns true so the down event counts as consumed and the rest of the touch sequence
     * keeps reaching the detector. The detector needs that sequence to recognise double taps and
     * confirmed single taps. The other callbacks decline.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener(){

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            return false;
        }

    };

    /**
     * Called by DoubleTapListener on a confirmed single tap. The host loads the bound post's image
     * into thumbnailView, and returning true consumes the tap.
     */
    protected boolean handleSingleTap(MotionEvent e){
        ((FeedItemHost)dataSource).loadImage(thumbnailView, currentItem);
        return true;
    }

    @Override
    public void bindData(final int position, FeedItemHost host) {
        // The superclass bind runs first; everything below works from the host passed in.
        super.bindData(position, host);
        dataSource = host;

        // lazy init binder
        if (commentBinder == null) {
            commentBinder = new CommentTextFormatter(itemView.getContext());
            commentBinder.updateWidth(host.getCardWidth());
            commentBinder.setListener(host.getTagListener());
        }

        final PostItem post = host.getPost(position);
        // Set before any asynchronous request starts, so callbacks from this bind can tell whether
        // the card still shows this post.
        currentItem = post;

        final FeedEvent feedEvent = post.event;
        final UserInfo user = post.user;
        final View.OnClickListener listener = host.getClickListener();

        /* Header 1. ProfileImage
         * 2. UserName
         * 3. PostTime
         * View the header view of avatarImageView and bind listener and tag;
         */
        likeClickRange.setOnClickListener(listener);
        likeTextView.setOnClickListener(listener);
        commentImageView.setOnClickListener(listener);
        commentCountView.setOnClickListener(listener);
        moreLayout.setOnClickListener(listener);

        // Promoted posts get no profile clicks. On Android, setOnClickListener makes a view
        // clickable even when given null, so clickable is cleared explicitly afterwards.
        if (!post.isPromoted) {
            avatarView.setOnClickListener(listener);
            userNameView.setOnClickListener(listener);
        } else {
            avatarView.setOnClickListener(null);
            userNameView.setOnClickListener(null);
            avatarView.setClickable(false);
            userNameView.setClickable(false);
        }

        // A post time of zero or less clears postTimeView.
        if (post.postTime > 0) {
            String time_str = FeedHelper.getInstance().formatPostTime(post.postTime);
            postTimeView.setText(time_str);
        } else {
            postTimeView.setText("");
        }

        // Hidden first so a recycled card does not keep the previous post's crown. Only GOLD,
        // SILVER and COPPER show one.
        badgeView.setVisibility(View.GONE);
        if(currentItem.rankLevel == RankLevel.GOLD){
            badgeView.setBackgroundResource(R.drawable.pg_ic_gold_crown);
            badgeView.setVisibility(View.VISIBLE);
        } else if(currentItem.rankLevel == RankLevel.SILVER){
            badgeView.setBackgroundResource(R.drawable.pg_ic_silver_crown);
            badgeView.setVisibility(View.VISIBLE);
        } else if(currentItem.rankLevel == RankLevel.COPPER){
            badgeView.setBackgroundResource(R.drawable.pg_ic_copper_crown);
            badgeView.setVisibility(View.VISIBLE);
        }

        if(currentItem.hideDivider){
            bottomDivider.setVisibility(View.GONE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }

        // Body
        thumbnailView.setOnClickListener(listener);
        reloadView.setOnClickListener(listener);

        // 2. View the follow button and bind the listener and tag.
        followButton.setTag(post);
        followButton.setOnClickListener(listener);
        // Cleared before the like state below is applied, which happens only when post.likeState
        // is non-null.
        likeClickRange.reset();
        // Resolved from the synced user state together with the user's own followState. Only
        // FOLLOW_YES selects the button.
        FollowState followState = FollowHelper.resolveFollowState(SyncManager.getInstance().getUserState(user), user.followState);
        if (followState == FollowState.FOLLOW_YES) {
            followButton.setSelected(true);
        } else {
            followButton.setSelected(false);
        }

        // 3. Distribute the Data
        PostInfoSyncState infoSyncState = FollowHelper.getPostState(SyncManager.getInstance().getUserState(post.user),
                post.event.id);

        boolean isMyProfile = false;
        UserInfo userInfo = host.getUserInfo();
        // An own post is detected by uid equality with the host's user. For such posts the lock
        // icon marks a non-public event.
        if (userInfo != null && user.uid == userInfo.uid) {
            isMyProfile = true;

            if (post.event.isPublic) {
                lockView.setVisibility(View.GONE);
            } else {
                lockView.setVisibility(View.VISIBLE);
            }
        }

        // With showFollowButton false, the button's visibility is left as it was. Otherwise it
        // shows only for users not yet followed, and never on one's own post.
        if (showFollowButton) {
            if (followState != FollowState.FOLLOW_YES && !isMyProfile) {
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.GONE);
            }
        }

        // Taken through likedCountOrDefault from infoSyncState, with feedEvent.likeCount as the
        // default. Comments and the comment count below follow the same pattern.
        int like_num = PostInfoSyncState.likedCountOrDefault(infoSyncState, feedEvent.likeCount);

        // Only LIKE_YES and LIKE_NO redraw the button. Any other state, or a null post.likeState,
        // leaves it as reset above.
        if (post.likeState != null) {
            LikeState likeState = PostInfoSyncState.likeStateOrDefault(infoSyncState,
                    post.likeState);
            switch (likeState) {
            case LIKE_YES:
                likeClickRange.showLiked(false, like_num);
                break;
            case LIKE_NO:
                likeClickRange.showUnliked(false, like_num);
            default:
                break;
            }
        }

        boolean hasComments = false;
        // The merged list is written back onto the post, so the checks below and the comment
        // overlay see it.
        post.comments = PostInfoSyncState.copyCommentValues(infoSyncState, post.comments);

        // The divider's state here can be turned on again by non-empty post text further down.
        if (post.comments != null && post.comments.size() > 0) {
            hasComments = true;
            actionDescDivider.setVisibility(View.VISIBLE);
        } else {
            hasComments = false;
            actionDescDivider.setVisibility(View.GONE);
        }

        String pendingAvatar = null;
        // For one's own post, the name and avatar come from the synced self state, and the post's
        // user.avatar is overwritten with the resolved value.
        if (userInfo != null && user.uid == userInfo.uid) {
            FollowHelper selfFollowState = SyncManager.getInstance().getUserState(
                    user);
            userNameView.setText(FollowHelper.resolveNickname(selfFollowState, userInfo.nickname));
            user.avatar = FollowHelper.resolveAvatar(selfFollowState, userInfo.avatar);
            pendingAvatar = FollowHelper.getThumbnailAvatar(selfFollowState);
        } else {
            userNameView.setText(user.nickname);
        }


        // A pending avatar exists, so a second request built from pendingAvatar is passed into the
        // avatar request.
        if (pendingAvatar != null) {
            com.bumptech.glide.Glide.with(AppContext.getContext()).load(user.avatar)
                .asBitmap().placeholder(R.drawable.cloudlib_default_avatar)
                .thumbnail(com.bumptech.glide.Glide.with(AppContext.getContext()).load(pendingAvatar).asBitmap())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().override(avatarLoadSizePx, avatarLoadSizePx)
                .into(avatarView);
        } else {
            com.bumptech.glide.Glide.with(AppContext.getContext()).load(user.avatar)
                .asBitmap().placeholder(R.drawable.cloudlib_default_avatar)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().override(avatarLoadSizePx, avatarLoadSizePx)
                .into(avatarView);
        }

        // Each clickable view carries the post so the shared listener can find it from the view
        // clicked. moreLayout is tagged only while it is visible.
        avatarView.setTag(post);
        userNameView.setTag(post);
        likeClickRange.setTag(post);
        commentCountView.setTag(post);
        commentImageView.setTag(post);
        thumbnailView.setTag(post);
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setTag(post);
        }

        int cmt_num = PostInfoSyncState.commentCountOrDefault(infoSyncState,
                feedEvent.commentCount);
        String strComment;
        // Only exactly 1 takes the singular string; 0 uses the plural. For example, 1500 shows
        // formatCount's "1.5K" followed by the plural word.
        if (cmt_num == 1) {
            strComment = AppContext.getContext().getString(R.string.post_comment);
        } else {
            strComment = AppContext.getContext().getString(R.string.post_comments);
        }
        commentCountView.setText(formatCount(cmt_num) +
                    " " + strComment);

        likeTextView.setTag(post);

        // Text without tags goes to the expandable view. Tagged text (the post's own, not an
        // address to load) reaches contentTagView through commentLinkListener, its tags as links.
        if (TextUtils.isEmpty(feedEvent.content)) {
            expandContentView.setVisibility(View.GONE);
            contentTagView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(feedEvent.content)) {
            // Any non-empty text shows the divider, even when the comment check above hid it.
            actionDescDivider.setVisibility(View.VISIBLE);
            if (feedEvent.hasTags) {
                expandContentView.setVisibility(View.GONE);
                contentTagView.setVisibility(View.VISIBLE);
            commentLinkListener.onTextLoaded(contentTagView, feedEvent.content);
            } else {
                contentTagView.setVisibility(View.GONE);
                expandContentView.setVisibility(View.VISIBLE);
                if (commentBinder != null) {
                    commentBinder.setPostData(post);
                    commentBinder.setExpandableText(post, expandContentView, feedEvent.content);
                }
            }
        } else if (hasComments) {
            actionDescDivider.setVisibility(View.GONE);
        }

        //load page
        ViewGroup.LayoutParams layoutParams = thumbnailLayout.getLayoutParams();
        // Width is taken from host.getCardWidth(), the same value given to
        // commentBinder.updateWidth. Height is derived from the post for that width.
        layoutParams.width = host.getCardWidth();
        layoutParams.height = FeedHelper.getImageHeight(post, layoutParams.width);

        final String thumbUrl = MediaImageUtils.getImageUrl(post);
        // A null URL clears the view; the URL already loaded starts no request. loadedImageUrl
        // is cleared first so an unfinished load is never counted as loaded.
        if(thumbUrl != null && !thumbUrl.equals(loadedImageUrl)) {
            loadedImageUrl = null;
            // This second request loads event.thumbnailUrl, center-cropped, and is displayed until
            // thumbUrl itself arrives.
            com.bumptech.glide.DrawableRequestBuilder<String> thumbThumbnailRequest = com.bumptech.glide.Glide
                    .with(thumbnailView.getContext())
                    .load(post.event.thumbnailUrl)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .priority(com.bumptech.glide.Priority.IMMEDIATE)
                    .centerCrop();

            // This holder is passed into the request. Its onResourceReady override below are where
            // setupGestures runs.
            com.bumptech.glide.Glide.with(thumbnailView.getContext())
            .load(thumbUrl)
            .placeholder(placeholderDrawable).listener(this)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).thumbnail(thumbThumbnailRequest).priority(com.bumptech.glide.Priority.IMMEDIATE).centerCrop().crossFade()
            .into(new RetryImageTarget(thumbnailView,
                    loadingView, reloadView, networkChecker, new Callback() {

                // Records the URL captured for this bind once RetryImageTarget reports completion.
                @Override
                public void onComplete() {
                    loadedImageUrl = thumbUrl;
                }
            }));
        } else if (thumbUrl == null) {
            loadedImageUrl = null;
            // Glide.clear cancels any pending request on the view, so an older image cannot land
            // after the placeholder is set.
            com.bumptech.glide.Glide.clear(thumbnailView);
            thumbnailView.setImageDrawable(placeholderDrawable);
        }
        //dynamicCommentHolder
        if (dynamicCommentHolder != null && feedEvent != null && dynamicCommentHolder.postId != feedEvent.id) {
            dynamicCommentHolder.release();
            dynamicCommentHolder = null;
        }

        // Comments already on the post after the sync merge are shown directly unless the event
        // hides them. An existing holder for the same event is reused.
        if (post.comments != null && post.comments.size() > 0 && post.event != null
                && !post.event.commentsHidden) {

            thumbnailLayout.findViewById(R.id.feed_dynamic_comment_layout).setVisibility(View.VISIBLE);
            if (dynamicCommentHolder == null) {

                dynamicCommentHolder = new DynamicCommentHolder(thumbnailLayout,post,
                        listener,avatarSizePx);
            }

            // Playback starts only while the card is active and the holder reports it can start;
            // otherwise setActive starts it later.
            if (isActive()) {
                if (dynamicCommentHolder.canStart()) {
                    dynamicCommentHolder.start();
                }
            }
        } else if (loadComments && !post.event.commentsHidden) {
            thumbnailLayout.findViewById(R.id.feed_dynamic_comment_layout).setVisibility(View.GONE);
            if (post.event.commentCount > 0) {
                SnsRequestManager.getInstance().loadCommentList(post.event.id,
                        20, 0, 0, false,
                        new SnsCallback() {
                            @Override
                            public <T> void onSuccess(T t) {
                                // Runs after the request completes, and only while the card still
                                // shows the post it was bound to. A holder that already exists by
                                // then is kept, and the fetched list is not applied.
                                if (currentItem != post) {
                                    return;
                                }
                                if (t != null) {
                                    // Each Commentlist entry is converted to comment info. The
                                    // overlay is shown, but post.comments is replaced and a holder
                                    // built only when none exists yet.
                                    if (t instanceof List<?>) {
                                        List<Commentlist> commentInfoList = (List<Commentlist>) t;
                                        CommentList comment_list = new CommentList();
                                        for (Commentlist item : commentInfoList) {
                                            comment_list.add(item.transformToCommentInfo());
                                        }
                                        thumbnailLayout.findViewById(R.id.feed_dynamic_comment_layout).setVisibility(View.VISIBLE);
                                        if (dynamicCommentHolder == null) {
                                            post.comments = comment_list;
                                            dynamicCommentHolder = new DynamicCommentHolder(thumbnailLayout,post, listener,avatarSizePx);
                                            if (isActive()) {
                                                    dynamicCommentHolder.start();
                                            }
                                        }
                                    }
                                }
                            }

                        // Errors are ignored, leaving the overlay hidden.
                        @Override
                        public void onError(int code, Exception error) {
                            }
                    });
            }
        } else {
            thumbnailLayout.findViewById(R.id.feed_dynamic_comment_layout).setVisibility(View.GONE);
        }

        // The action row is recomputed only when the comment image and both like views are all not
        // visible. It then stays only if the like text or comment count shows; in every other case
        // its visibility is left as is.
        if (commentImageView.getVisibility() != View.VISIBLE
                && likeButton.getVisibility() != View.VISIBLE
                && likeClickRange.getVisibility() != View.VISIBLE) {
            if (likeTextView.getVisibility() == View.VISIBLE
                    || commentCountView.getVisibility() == View.VISIBLE) {
                actionLayout.setVisibility(View.VISIBLE);
            } else {
                actionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read by deactivate to pick the post at videoVisibility rather than the one before it.
     */
    public final void setPreferCurrent(boolean active) {
        preferCurrent = active;
    }

    /**
     * Below 1000 it returns the plain number, below a million one decimal with K, otherwise one
     * decimal with M. For example, 999 gives "999", 1500 gives "1.5K" and 2500000 gives "2.5M".
     * String.format uses the default locale, so the decimal mark may be a comma. Negative counts
     * take the first branch.
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            return String.format("%.1fK", count / 1000.0f);
        } else {
            return String.format("%.1fM", count / 1000000.0f);
        }
    }

    /**
     * After the photo loads, sets the double tap listener on the gesture detector
     * and attaches the touch listener to the image view.
     */
    protected void setupGestures(){
        // Nothing is installed until a post with an event has been bound.
        if(currentItem == null || currentItem.event == null){
            return;
        }

        //set double tap event
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));

        //set listener to image view
        setTouchListener(thumbnailView);
    }

    /**
     * The listener returns the detector's verdict. Because onDown reports every down event as
     * handled, the view's own touch handling never sees it. Taps on the thumbnail therefore reach
     * the host through DoubleTapListener and handleSingleTap rather than through the click
     * listener set in bindData.
     */
    protected final void setTouchListener(View v){
        if(v != null){
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });
        }
    }

    @Override
    public void setActive(View root, int videoVisibility) {
        super.setActive(root, videoVisibility);
        if (dynamicCommentHolder != null && dynamicCommentHolder.canStart()) {
            dynamicCommentHolder.start();
        }

        activeTime = System.currentTimeMillis();
    }

    @Override
    public void deactivate(View currentView, int videoVisibility) {
        super.deactivate(currentView, videoVisibility);

        // A post is looked up only when videoVisibility is below the host's getItemPosition().
        // With AppConfig enabled or preferCurrent set, it is the post at videoVisibility,
        // otherwise the one before it. For example, videoVisibility 3 picks post 3 or post 2.
        if(dataSource != null && videoVisibility < dataSource.getItemPosition()) {
            PostItem tmpItem = null;
            if(AppConfig.getInstance().isEnabled() || preferCurrent) {
                tmpItem = dataSource.getPost(videoVisibility);
            } else {
                tmpItem = dataSource.getPost(videoVisibility-1);
            }

            if(tmpItem != null) {
                long activeStartTime = activeTime;

                FeedEvent tmpEvent = tmpItem.event;
                UserInfo user = tmpItem.user;

                if (tmpEvent != null && user != null) {

                    FollowHelper selfFollowState = SyncManager.getInstance().getUserState(user);
                    FollowState followState = FollowHelper.resolveFollowState(selfFollowState, user.followState);

                    if (followState == FollowState.FOLLOW_YES) {

                    }

                    PostInfoSyncState infoSyncState = FollowHelper.getPostState(SyncManager.getInstance().getUserState(tmpItem.user),
                            tmpItem.event.id);

                    if (tmpItem.likeState != null) {
                        LikeState likeState = PostInfoSyncState.likeStateOrDefault(infoSyncState,
                                tmpItem.likeState);
                        switch (likeState) {
                            case LIKE_YES:
                                break;
                            case LIKE_NO:
                            default:
                                break;
                        }
                    }

                    AppConfig.getInstance();
                    Integer.toString(tmpEvent.id);
                    System.currentTimeMillis();
                }
            }
        }

        // The overlay stops on every deactivation, whether or not a post was looked up.
        if (dynamicCommentHolder != null) {
            dynamicCommentHolder.stop();
        }

    }

    @Override
    public final boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        final com.bumptech.glide.load.resource.drawable.GlideDrawable drawable = (com.bumptech.glide.load.resource.drawable.GlideDrawable) resource;
        final String image = (String) model;

        setupGestures();
        return false;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (dynamicCommentHolder != null) {
            dynamicCommentHolder.stop();
        }
    }

}
