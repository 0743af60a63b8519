/*
 * Builds a grid of recommended posts below a single header row that holds a suggested-friends
 * card. Adapter position 0 is the header. Positions 1 and up map to post index position − 1 in the
 * PostList held in data, and each post is bound through a TopicGridViewHolder with a square image.
 * Creating the header inflates its views once and caches them in fields. It also wires the close
 * button and starts loadFriendSuggestions when a persisted flag allows it. The loader callback
 * uses AppPreferences timestamps to decide whether to show the card, and it tells the fragment to
 * stop refreshing. The adapter also serves the preload and exposure interfaces, sizing image
 * requests from itemWidth.
 */
package com.gallevio.cloudlib.sns.search;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.BaseViewHolder;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.FeedHelper;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;
import com.gallevio.cloudlib.sns.topic.FacebookSuggestFriendItemItem;
import com.gallevio.cloudlib.sns.topic.SuggestFriendCallback;
import com.gallevio.cloudlib.sns.topic.SuggestFriendLoader;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;

import java.util.Collections;
import java.util.List;

@Deprecated
public class RecommendPostAdapter extends BaseTopicAdapter implements ExposureItemSource {

    private static final String TAG = RecommendPostAdapter.class.getSimpleName();

    /**
     * Only position 0 gets TYPE_FRIEND (the header); every other position gets TYPE_VIDEO,
     * including rows whose post is a still image.
     */
    private final static int TYPE_FRIEND = 32;
    private final static int TYPE_VIDEO = 34;

    /**
     * Persisted flag that gates the suggestion load. It stays true until resetFollowCard clears
     * it, so a new adapter instance does not load again either.
     */
    private static final String KEY_FB_LOGIN_ALREADY_REQEST = "fb_follow_card_is_already_request";
    private static final String KEY_NEW_ICON_UPDATE = "fb_follow_new_dot";
    /**
     * Holds the time the card was last closed with its button, or 0 when it was never closed or
     * after a shown card reset it.
     */
    private static final String KEY_ACCOUNT_SHOW_INTERVAL = "fb_follow_day_7interval";
    private static final String KEY_FIRST_TIME_PROMOTE_FRIENDS = "first_time_promote_fb_follow_card";
    /**
     * Time the card was last shown; while it is still 0, each load sets the new-icon flag.
     */
    private static final String KEY_OPEN_TIME = "fb_follow_card_open_time";
    // seven days in milliseconds
    private static final long SHOW_INTERVAL_TIME = 604800000L;

    /**
     * Cached header views, filled in onCreateViewHolder and null until the header is first
     * created; later methods check them for null for that reason.
     */
    protected FacebookSuggestFriendItemItem suggestView;
    View driverView;
    HListView friendList;
    ImageView newIconView;
    private View headerView = null;
    SearchRecommendPostFragment fragment;

    public RecommendPostAdapter(Fragment fragment, OnClickListener commentListener) {
        super(fragment, commentListener, 3);
        // The cast requires a SearchRecommendPostFragment; any other Fragment throws
        // ClassCastException here.
        this.fragment = (SearchRecommendPostFragment) fragment;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_FRIEND;
            default:
                return TYPE_VIDEO;
        }
    }

    @Override
    public int getItemCount() {
        // The + 1 counts the header row. With null data there are no rows at all, not even the
        // header.
        return data != null ? ((PostList) data).size() + 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_FRIEND:
                // The header is inflated once and reused, so the cached subviews below stay
                // attached to the same layout each time a header holder is created.
                if (headerView == null) {
                    headerView = LayoutInflater.from(context).inflate(R.layout.cloudlib_search_recommend_post_header, parent, false);
                }
                setupHeaderView(headerView);

                // The suggestion layout is added to the card only on the first pass; adding it
                // again would stack a second copy inside suggestView.
                if (suggestView == null) {
                    suggestView = (FacebookSuggestFriendItemItem) headerView.findViewById(R.id.facebook_suggest);
                    View suggestFriendLayout = LayoutInflater.from(context).inflate(R.layout.search_page_item_facebook_suggest_friend_layout, suggestView, false);
                    suggestView.addView(suggestFriendLayout);
                }

                if (driverView == null) {
                    driverView = headerView.findViewById(R.id.driver);
                }

                if (newIconView == null) {
                    newIconView = (ImageView) suggestView.findViewById(R.id.search_newIcon);
                }

                if (friendList == null) {
                    friendList = (HListView) suggestView.findViewById(R.id.activity_list);
                }

                TextView close = (TextView) suggestView.findViewById(R.id.friend_close_btn);
                // The listener is set again on every header creation, replacing the previous one
                // on the same button.
                close.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new ClickTracker((byte) 101, (byte) 2, (byte) 43).report();
                        AppPreferences.getInstance().putBoolean(KEY_NEW_ICON_UPDATE, false);
                        // The close time stored here makes later loads wait more than
                        // SHOW_INTERVAL_TIME before the card shows again.
                        AppPreferences.getInstance().putLong(KEY_ACCOUNT_SHOW_INTERVAL, System.currentTimeMillis());
                        suggestView.setVisibility(View.GONE);
                        driverView.setVisibility(View.GONE);
                    }
                });

                boolean isAlreadyRequest = AppPreferences.getInstance().getBoolean(KEY_FB_LOGIN_ALREADY_REQEST, false);
                if (!isAlreadyRequest) {
                    // The load runs before the flag is written, and the flag is set even if the
                    // load later fails, so only resetFollowCard triggers another try.
                    loadFriendSuggestions();
                    AppPreferences.getInstance().putBoolean(KEY_FB_LOGIN_ALREADY_REQEST, true);
                }

                if (suggestView != null) {
                    suggestView.scrollToTop();
                }

                return new BaseViewHolder(headerView, viewType);
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.cloudlib_topic_list_item, parent, false);
                return new TopicGridViewHolder(this, itemView, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) rawHolder;
        switch (position) {
            case 0:
                if (holder instanceof BaseViewHolder) {
                }
                break;
            default:
                // Shifts past the header: position 1 becomes post 0, and position 5 becomes post
                // 4.
                int pos = position - 1;
                if (position > 0 && holder instanceof TopicGridViewHolder) {
                    TopicGridViewHolder viewHolder = (TopicGridViewHolder) holder;
                    // Stores the post index so TopicGridViewHolder.onVisible can find the same
                    // post in the adapter's list.
                    viewHolder.position = pos;
                    PostItem data = ((PostList) this.data).get(pos);

                    // The image is forced to a square itemWidth by itemWidth. The request below
                    // reads its size from these same params.
                    ViewGroup.MarginLayoutParams ly = (ViewGroup.MarginLayoutParams) viewHolder.imageView.getLayoutParams();
                    ly.width = itemWidth;
                    ly.height = itemWidth;

                    if (data.info.isVideo) {
                            viewHolder.videoPlayView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.videoPlayView.setVisibility(View.GONE);
                    }

                    // The request uses the square size just written to the layout params, so the
                    // image is decoded at itemWidth by itemWidth.
                    com.bumptech.glide.Glide.with(AppContext.getContext())
                            .load(data.info.imageUrl)
                            .crossFade()
                            .transform(ImageTransformProvider.get())
                            .override(ly.width, ly.height)
                            .into(viewHolder.imageView);
                    // Hands the row and its post to the base adapter's bindItemView for the rest
                    // of the binding.
                    bindItemView(holder.itemView, data);
                }
                break;
        }
    }

    @Override
    public final List<PostItem> getPreloadItems(int position) {
        // Returns a one-item list from items at index pos + 1. It returns emptyItems when pos is
        // negative, when pos is 0 (header type), or when the index is past the end; that last case
        // falls through to default. For example, if headerCount is 1, position 2 gives pos 2 and
        // index 3.
        int pos = position - headerCount + 1;

        if (pos >= 0) {
            switch (getItemViewType(pos)) {
                case TYPE_VIDEO:
                    int index = Math.max(0, pos + 1);
                    if (index < ((PostList) data).size()) {
                        return ((PostList) data).subList(index, index + 1);
                    }
                default:
                    break;
            }
        }
        return emptyItems;
    }

    /**
     * Requests suggested users. The callback decides whether the card is shown, and it always ends
     * by stopping the fragment's refresh.
     */
    public final void loadFriendSuggestions() {
        new SuggestFriendLoader().load(new SuggestFriendCallback() {
            @Override
            public void onLoaded(BannerUserList result) {
                // A null or empty result skips to the final else, which hides the card and does
                // not call setupVideoAdapter.
                if (result != null && result.size() > 0) {
                    BannerUserList newUsers = new BannerUserList();

                    // A user is dropped when AppPreferences holds true under that user's nickname
                    // as the key.
                    for (UserInfo item : result) {
                        boolean isUnfollow = AppPreferences.getInstance().getBoolean(item.nickname, false);
                        if (!isUnfollow) {
                            newUsers.add(item);
                        }
                    }

                    // show after n days
                    final long lastShowTime = AppPreferences.getInstance().getLong(
                            KEY_ACCOUNT_SHOW_INTERVAL, 0L);
                    long currTime = System.currentTimeMillis();
                    AppPreferences.getInstance().getBoolean(KEY_FIRST_TIME_PROMOTE_FRIENDS, false);
                    if (AppPreferences.getInstance().getLong(KEY_OPEN_TIME, 0L) == 0L) {
                        AppPreferences.getInstance().putBoolean(KEY_NEW_ICON_UPDATE, true);
                    }

                    // Three cases. If the card was closed more than seven days ago, it shows and
                    // the close time is reset to 0. If it was never closed, it shows directly.
                    // Otherwise it is hidden. For example, a close at time T followed by a load at
                    // T + 8 days shows the card, while a load at T + 3 days hides it. In both
                    // showing cases at least 2 users must remain after filtering.
                    if (lastShowTime > 0
                            && currTime - lastShowTime > SHOW_INTERVAL_TIME
                            && newUsers.size() >= 2) {
                        // Forces the new-icon flag on before the dot logic below reads it.
                        AppPreferences.getInstance().putBoolean(KEY_NEW_ICON_UPDATE, true);

                        if (suggestView != null && fragment != null) {
                            fragment.stopRefreshing();
                            // Shuffling gives the same users in a new order each time the card is
                            // shown.
                            Collections.shuffle(newUsers);
                            suggestView.bind(newUsers, fragment, friendList,
                                    newIconView, driverView);
                            suggestView.setVisibility(View.VISIBLE);
                            driverView.setVisibility(View.VISIBLE);

                            // Recording the open time stops later loads from re-arming the
                            // new-icon flag.
                            AppPreferences.getInstance().putLong(KEY_OPEN_TIME,
                                    System.currentTimeMillis());
                            // The dot toggles. A visible dot is hidden; a hidden dot is shown only
                            // when the flag is set. The flag is cleared in both paths, so a single
                            // arming shows the dot at most once.
                            if (newIconView != null && newIconView.getVisibility() == View.VISIBLE) {
                                newIconView.setVisibility(View.GONE);
                                AppPreferences.getInstance().putBoolean(KEY_NEW_ICON_UPDATE, false);
                            } else {
                                if (AppPreferences.getInstance().getBoolean(KEY_NEW_ICON_UPDATE,
                                        false)) {
                                    if (newIconView != null) {
                                        newIconView.setVisibility(View.VISIBLE);
                                        AppPreferences.getInstance().putBoolean(KEY_NEW_ICON_UPDATE, false);
                                    }
                                }
                            }
                        } else {
                            fragment.stopRefreshing();
                        }

                        // Clearing the close time sends the next load down the never-closed
                        // branch, so the card no longer waits seven days.
                        AppPreferences.getInstance().putLong(KEY_ACCOUNT_SHOW_INTERVAL, 0L);

                    } else if (lastShowTime == 0 && newUsers.size() >= 2) {

                        if (suggestView != null && fragment != null) {
                            fragment.stopRefreshing();
                            Collections.shuffle(newUsers);
                            suggestView.bind(newUsers, fragment, friendList,
                                    newIconView, driverView);
                            suggestView.setVisibility(View.VISIBLE);
                            driverView.setVisibility(View.VISIBLE);

                            AppPreferences.getInstance().putLong(KEY_OPEN_TIME,
                                    System.currentTimeMillis());
                            if (newIconView != null && newIconView.getVisibility() == View.VISIBLE) {
                                newIconView.setVisibility(View.GONE);
                                AppPreferences.getInstance().putBoolean(KEY_NEW_ICON_UPDATE, false);
                            } else {
                                if (AppPreferences.getInstance().getBoolean(KEY_NEW_ICON_UPDATE,
                                        false)) {
                                    if (newIconView != null) {
                                        newIconView.setVisibility(View.VISIBLE);
                                        AppPreferences.getInstance().putBoolean(KEY_NEW_ICON_UPDATE, false);
                                    }
                                }
                            }
                        } else {
                            fragment.stopRefreshing();
                        }

                    } else {
                        if (suggestView != null) {
                            suggestView.setVisibility(View.GONE);
                        }
                        if (driverView != null) {
                            driverView.setVisibility(View.GONE);
                        }
                    }

                    // Reached after all three cases above, so setupVideoAdapter runs whenever a
                    // non-empty result arrived, whether or not the card was shown.
                    fragment.stopRefreshing();
                    fragment.setupVideoAdapter();
                } else {
                    if (suggestView != null) {
                        suggestView.setVisibility(View.GONE);
                    }
                    if (driverView != null) {
                        driverView.setVisibility(View.GONE);
                    }
                    fragment.stopRefreshing();
                }
            }

            @Override
            public void onFailed() {
                if (suggestView != null) {
                    suggestView.setVisibility(View.GONE);
                }
                if (driverView != null) {
                    driverView.setVisibility(View.GONE);
                }
                fragment.stopRefreshing();
            }
        });
    }

    /**
     * Toggles the follow state of that user inside the card; before the header exists this does
     * nothing.
     */
    public final void refreshFriendItem(long userId) {
        if (suggestView != null) {
            suggestView.toggleFollow(userId);
        }
    }

    /**
     * A refresh starts the card over: the suggestions load again, now when the header is made
     * already, else when it is.
     */
    public final void resetFollowCard() {
        AppPreferences.getInstance().putBoolean(KEY_FB_LOGIN_ALREADY_REQEST, false);
        if (suggestView != null) {
            loadFriendSuggestions();
            // The flag is set back only when the load actually ran. When suggestView is still
            // null, header creation sees the cleared flag and loads then.
            AppPreferences.getInstance().putBoolean(KEY_FB_LOGIN_ALREADY_REQEST, true);
        }
    }

    /**
     * A follow changed somewhere: the card's row of that user shows the state the app holds now.
     */
    public final void onFollowed(long uid) {
        BaseAdapter friends = getFriendAdapter();
        if (friends != null) {
            // The loop has no break, so every row with this uid is updated.
            for (int i = 0; i < friends.getCount(); i++) {
                UserInfo user = (UserInfo) friends.getItem(i);
                if (user.uid == uid) {
                    // Merges the state SyncManager holds for the user with the row's current state
                    // through FollowHelper.
                    user.followState = FollowHelper.resolveFollowState(SyncManager.getInstance().getUserState(user), user.followState);
                }
            }
            // A single notify after the loop redraws all changed rows at once.
            friends.notifyDataSetChanged();
        }
    }

    public final HListView getFriendList() {
        // Null until the header has been created.
        return suggestView != null ? suggestView.getHListView() : null;
    }

    public final BaseAdapter getFriendAdapter() {
        return suggestView != null ? suggestView.getAdapter() : null;
    }

    @Override
    public final ExposureViewHolder getExposureViewHolder(int i) {
        // The index is an adapter position, so 0 is the header. The method returns null when no
        // holder is laid out there or the holder is not an ExposureViewHolder.
        RecyclerView.ViewHolder vh = fragment.getRecyclerView().findViewHolderForAdapterPosition(i);
        if (vh instanceof ExposureViewHolder) {
            return (ExposureViewHolder) vh;
        }
        return null;
    }

    @Override
    public final int getExposureItemCount() {
        // Includes the header row, matching the adapter positions used by getExposureViewHolder.
        return getItemCount();
    }

    @Override
    public final GenericRequestBuilder getPreloadRequestBuilder(Object item) {
        PostItem post = (PostItem) item;
        // Width is itemWidth and height comes from FeedHelper.getImageHeight for this post.
        // getPreloadSize below returns the same pair.
        return com.bumptech.glide.Glide.with(AppContext.getContext())
            .load(post.info.imageUrl)
            .transform(ImageTransformProvider.get())
            .crossFade()
            .dontAnimate()
            .override(itemWidth, FeedHelper.getImageHeight(post, itemWidth));
    }

    @Override
    public final int[] getPreloadSize(Object item, int adapterPosition, int perItemPosition) {
        PostItem post = (PostItem) item;
        // Must match the override in getPreloadRequestBuilder so the preloader's size and the
        // request agree.
        return new int[]{itemWidth, FeedHelper.getImageHeight(post, itemWidth)};
    }
}
