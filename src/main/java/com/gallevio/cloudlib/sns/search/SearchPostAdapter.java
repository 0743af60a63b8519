/*
 * Backs a RecyclerView of search results in one of two modes fixed at construction: users
 * (listType 0), fed by setPostItems, or hashtags, fed by setTagItems. Each row shows two or three
 * images whose views SearchPostViewHolder builds on demand, and loadImage loads those images and
 * the profile photo through Glide. The adapter handles every click itself, routing to login,
 * follow, profile or topic screens through the parent of the owning SearchPostListFragment, then
 * sends a click report built from reportSource and reportName. reportName is shared state: click
 * handling and the view holders' visibility reporting both overwrite and read it.
 */
package com.gallevio.cloudlib.sns.search;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Iterator;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.UserTag;
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.baselib.view.RoundImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.data.LinkInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.TagGroup;
import com.gallevio.cloudlib.sns.data.TagImage;
import com.gallevio.cloudlib.sns.data.list.PostItemList;
import com.gallevio.cloudlib.sns.data.list.TagGroupList;
import com.gallevio.cloudlib.sns.image.SearchSuggestImageTarget;
import com.gallevio.cloudlib.sns.login.LoginCallback;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.topic.TopicGridFragment;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;
import com.gallevio.cloudlib.widget.FollowButton;
import comroidapp.baselib.util.DebugLogger;

public final class SearchPostAdapter extends RecyclerView.Adapter implements View.OnClickListener, ExposureItemSource {

    Context context;

    SearchPostListFragment fragment;

    PostItemList postItems;

    TagGroupList tagGroups;
    /**
     * When true, onClick ignores every click.
     */
    public boolean clickLocked;
    private int dp1;
    int imagePadding;
    int screenWidth;

    private UserInfo selfInfo;
    private long selfUid;
    // 0 lists users, any other value lists hashtags
    int listType;
    /**
     * Top offset in pixels for every image view that SearchPostViewHolder creates; the
     * bottom-right image adds a third of screenWidth to it.
     */
    int topMargin;

    /**
     * Name sent with the latest report. The text "null" is written here whenever the name would be
     * empty, and getUniqueTag treats that text as no name.
     */
    String reportName = "null";
    /**
     * Report source byte: 21 for the user list and 2 for the hashtag list, set in the constructor.
     */
    byte reportSource = 0;

    public SearchPostAdapter(Context context, SearchPostListFragment fragment, int listType) {
        this.context = context;
        this.listType = listType;
        this.reportSource = listType == 0 ? (byte) 21 : (byte) 2;
        this.dp1 = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp1);
        this.imagePadding = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp1_5);
        // Screen width in pixels from the default display; SearchPostViewHolder divides it into
        // halves and thirds to size the images.
        this.screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
        this.topMargin = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp55);
        // The profile may be absent, in which case selfInfo stays null.
        if (ProfileManager.getInstance(this.context).getProfile() != null) {
            this.selfInfo = ProfileManager.getInstance(this.context).getProfile().selfInfo;
        }
        this.fragment = fragment;
    }

    /**
     * Replaces the contents in place and keeps only entries whose title and imageUrl are both
     * non-empty, because a bound row loads both as image URLs. A null list leaves the adapter
     * empty. No change is signalled to the RecyclerView here.
     */
    public final void setPostItems(PostItemList list) {
        if (this.postItems == null) {
            this.postItems = new PostItemList();
        } else {
            this.postItems.clear();
        }
        if (list != null) {
            for (LinkInfo linkInfo : list) {
                if (!TextUtils.isEmpty(linkInfo.title) && !TextUtils.isEmpty(linkInfo.imageUrl)) {
                    this.postItems.add(linkInfo);
                }
            }
        }
    }

    /**
     * Keeps only groups with at least two posts, so every bound hashtag row can fill both halves
     * of the two-image layout. For example, groups of sizes 1, 2 and 4 leave two groups.
     */
    public final void setTagItems(TagGroupList list) {
        if (this.tagGroups == null) {
            this.tagGroups = new TagGroupList();
        } else {
            this.tagGroups.clear();
        }
        if (list != null) {
            Iterator<TagGroup> it = list.iterator();
            while (it.hasNext()) {
                TagGroup next = it.next();
                if (next.posts != null && next.posts.size() > 1) {
                    this.tagGroups.add(next);
                }
            }
        }
    }

    /**
     * Checks the list that matches listType and treats a list that was never set as empty.
     */
    public final boolean hasItems() {
        if (this.listType == 0) {
            return this.postItems != null && this.postItems.size() > 0;
        }
        return this.tagGroups != null && this.tagGroups.size() > 0;
    }

    /**
     * Binding and clicks compare against this uid: it hides the follow button on the user's own
     * row and opens MyProfileFragment instead of OtherProfileFragment.
     */
    public final void setCurrentUid(long uid) {
        this.selfUid = uid;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they change whenever items shift.
        return position;
    }

    @Override
    public final int getItemCount() {
        if (this.listType == 0) {
            if (this.postItems != null) {
                return this.postItems.size();
            }
            return 0;
        } else if (this.tagGroups != null) {
            return this.tagGroups.size();
        } else {
            return 0;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both modes use one layout. The image views are not part of it; showImages adds them
        // later.
        return new SearchPostViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.cloud_search_post_list_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int imageCount;
        SearchPostViewHolder searchPostViewHolder = (SearchPostViewHolder) viewHolder;
        // Stored so that onVisible can look up this row's item when it reports.
        searchPostViewHolder.position = position;
        if (this.listType == 0) {
            LinkInfo linkInfo = this.postItems.get(position);
            searchPostViewHolder.userLayout.setVisibility(0);
            searchPostViewHolder.tagLayout.setVisibility(8);
            // Rows with a non-empty source get the three-image layout and all others get two. For
            // example, a row with only title and imageUrl shows two halves.
            if (TextUtils.isEmpty(linkInfo.source)) {
                imageCount = 2;
            } else {
                imageCount = 3;
            }
            searchPostViewHolder.showImages(imageCount, searchPostViewHolder.userLayout);
            UserInfo userInfo = linkInfo.user;
            if (userInfo != null) {
                searchPostViewHolder.userPhoto.setTag(userInfo.avatar);
                loadImage(userInfo.avatar, searchPostViewHolder.userPhoto);
                searchPostViewHolder.userName.setText(userInfo.nickname + " ");
                // The UserInfo replaces the avatar URL tag here; onClick reads it to find the
                // user.
                searchPostViewHolder.userPhoto.setTag(userInfo);
                searchPostViewHolder.userName.setTag(userInfo);
                searchPostViewHolder.userName.setOnClickListener(this);
                searchPostViewHolder.userPhoto.setOnClickListener(this);
                // The follow button is hidden on the signed-in user's own row. Visibility is set
                // in both branches because a recycled holder keeps the previous row's state.
                if (userInfo.uid == this.selfUid) {
                    searchPostViewHolder.followButton.setVisibility(8);
                } else {
                    searchPostViewHolder.followButton.setVisibility(0);
                }
                // The UserTag gives onClick the user behind a follow click.
                searchPostViewHolder.followButton.setTag(new UserTag(userInfo, userInfo.followState));
                // Selected ("Following") when the user is followed, using the synced state where one exists.
                searchPostViewHolder.followButton.setSelected(FollowHelper.resolveFollowState(
                        SyncManager.getInstance().getUserState(userInfo), userInfo.followState) == FollowState.FOLLOW_YES);
                searchPostViewHolder.followButton.setOnClickListener(this);
            }
            if (imageCount > 2) {
                // Each image tag pairs the user with that image's URL, so a click on any image
                // resolves to the same user.
                searchPostViewHolder.largeImage.setTag(new UserSearchItem(userInfo, linkInfo.title));
                searchPostViewHolder.topRightImage.setTag(new UserSearchItem(userInfo, linkInfo.imageUrl));
                searchPostViewHolder.bottomRightImage.setTag(new UserSearchItem(userInfo, linkInfo.source));
                searchPostViewHolder.largeImage.setUri(linkInfo.title);
                searchPostViewHolder.topRightImage.setUri(linkInfo.imageUrl);
                searchPostViewHolder.bottomRightImage.setUri(linkInfo.source);
                loadImage(linkInfo.title, searchPostViewHolder.largeImage);
                loadImage(linkInfo.imageUrl, searchPostViewHolder.topRightImage);
                loadImage(linkInfo.source, searchPostViewHolder.bottomRightImage);
                searchPostViewHolder.largeImage.setOnClickListener(this);
                searchPostViewHolder.topRightImage.setOnClickListener(this);
                searchPostViewHolder.bottomRightImage.setOnClickListener(this);
                return;
            }
            searchPostViewHolder.leftImage.setTag(new UserSearchItem(userInfo, linkInfo.title));
            searchPostViewHolder.rightImage.setTag(new UserSearchItem(userInfo, linkInfo.imageUrl));
            searchPostViewHolder.leftImage.setUri(linkInfo.title);
            searchPostViewHolder.rightImage.setUri(linkInfo.imageUrl);
            loadImage(linkInfo.title, searchPostViewHolder.leftImage);
            loadImage(linkInfo.imageUrl, searchPostViewHolder.rightImage);
            searchPostViewHolder.leftImage.setOnClickListener(this);
            searchPostViewHolder.rightImage.setOnClickListener(this);
            return;
        }
        // Hashtag row: the two sections swap visibility so that a recycled holder shows only the
        // tag section.
        TagGroup tagGroup = this.tagGroups.get(position);
        searchPostViewHolder.userLayout.setVisibility(8);
        searchPostViewHolder.tagLayout.setVisibility(0);
        int size = tagGroup.posts.size();
        // Groups of three or more posts get the large-plus-two layout; groups of two get the
        // halves.
        searchPostViewHolder.showImages(size, searchPostViewHolder.tagLayout);
        searchPostViewHolder.tagName.setText("#" + tagGroup.tagName);
        searchPostViewHolder.tagLayout.setOnClickListener(this);
        // onClick looks for this tag-name string when the list is in hashtag mode.
        searchPostViewHolder.tagLayout.setTag(tagGroup.tagName);
        if (size > 2) {
            if (tagGroup.posts != null) {
                // Fills the large, top-right and bottom-right views from the first three posts and
                // returns at index 2, so later posts are ignored; a null third post also ends the
                // loop. For example, five posts show posts 0, 1 and 2.
                for (int index = 0; index < tagGroup.posts.size(); index++) {
                    TagImage tagImage = tagGroup.posts.get(index);
                    if (index == 0) {
                        if (tagImage != null) {
                            searchPostViewHolder.largeImage.setTag(new UserSearchItem(tagImage.user, tagImage.imageUrl));
                            searchPostViewHolder.largeImage.setUri(tagImage.imageUrl);
                            loadImage(tagImage.imageUrl, searchPostViewHolder.largeImage);
                        }
                    } else if (index == 1) {
                        if (tagImage != null) {
                            searchPostViewHolder.topRightImage.setTag(new UserSearchItem(tagImage.user, tagImage.imageUrl));
                            searchPostViewHolder.topRightImage.setUri(tagImage.imageUrl);
                            loadImage(tagImage.imageUrl, searchPostViewHolder.topRightImage);
                        }
                    } else if (tagImage != null) {
                        searchPostViewHolder.bottomRightImage.setTag(new UserSearchItem(tagImage.user, tagImage.imageUrl));
                        searchPostViewHolder.bottomRightImage.setUri(tagImage.imageUrl);
                        loadImage(tagImage.imageUrl, searchPostViewHolder.bottomRightImage);
                        return;
                    } else {
                        return;
                    }
                }
            }
        } else if (tagGroup.posts != null) {
            // Two-post case: index 0 goes to the left view and index 1 to the right, and the
            // method returns at index 1.
            for (int index = 0; index < tagGroup.posts.size(); index++) {
                TagImage tagImage = tagGroup.posts.get(index);
                if (index == 0) {
                    if (tagImage != null) {
                        searchPostViewHolder.leftImage.setTag(new UserSearchItem(tagImage.user, tagImage.imageUrl));
                        searchPostViewHolder.leftImage.setUri(tagImage.imageUrl);
                        loadImage(tagImage.imageUrl, searchPostViewHolder.leftImage);
                    }
                } else if (tagImage != null) {
                    searchPostViewHolder.rightImage.setTag(new UserSearchItem(tagImage.user, tagImage.imageUrl));
                    searchPostViewHolder.rightImage.setUri(tagImage.imageUrl);
                    loadImage(tagImage.imageUrl, searchPostViewHolder.rightImage);
                    return;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        UserInfo userInfo = null;
        // Clicks are ignored when there is no fragment or while clickLocked is set.
        if (this.fragment == null || this.clickLocked) {
            return;
        }
        // Cleared on every click, so a click that finds no name reports "null".
        this.reportName = "";
        int clickType = 0;
        if (this.listType == 0) {
            // clickType becomes 5 only for a view with the follow_btn id that is neither a
            // RoundImageView nor a SearchSuggestImageView. Every other click reports 0.
            if (!(view instanceof RoundImageView) && !(view instanceof SearchSuggestImageView) && view.getId() != R.id.user_name && view.getId() == R.id.follow_btn) {
                clickType = 5;
            }
            // Signed-out users are sent to the login dialog and the click goes no further. While a
            // login is already pending, the click is dropped without any report.
            if (!KeyboardUtil.isLoggedIn(AppContext.getContext())) {
                if (!this.fragment.isLoginPending()) {
                    // The current time is the login serial ID passed to the dialog.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (view.getId() == R.id.follow_btn) {
                        UserInfo user = (UserInfo) ((UserTag) view.getTag()).userInfo;
                        if (user != null) {
                            DebugLogger.log("loginSerialID = " + currentTimeMillis);
                            SearchPostListFragment listFragment = this.fragment;
                            long uid = user.uid;
                            // A new map replaces any earlier one, so the fragment keeps only the
                            // latest follow attempt's serial-to-uid pair.
                            listFragment.serialToUid = new LongSparseArray<>();
                            listFragment.serialToUid.put(currentTimeMillis, uid);
                            this.reportName = user.nickname;
                        }
                    } else if (view.getTag() != null) {
                        if (view.getTag() instanceof UserInfo) {
                            userInfo = (UserInfo) view.getTag();
                        } else if (view.getTag() instanceof UserSearchItem) {
                            userInfo = ((UserSearchItem) view.getTag()).user;
                        } else {
                            userInfo = null;
                        }
                        if (userInfo != null) {
                            this.reportName = userInfo.nickname;
                        }
                    }
                    if (TextUtils.isEmpty(this.reportName)) {
                        this.reportName = "null";
                    }
                    new ClickTracker((byte) 21, this.reportName, (byte) 2, (byte) clickType).report();
                    // After a successful login the whole list is rebound, so follow buttons and
                    // own-row checks refresh.
                    NormalLoginDialogFragment.showWithTimestamp(this.fragment.getActivity(), new LoginCallback() {
                        @Override
                        public final void onLoginSuccess() {
                            SearchPostAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public final void onLoginCancel() {
                            SearchPostListFragment listFragment = SearchPostAdapter.this.fragment;
                        }
                    }, "SearchSuggestPage", currentTimeMillis, 7, 0);
                    return;
                }
                return;
            } else if (view.getId() != R.id.follow_btn) {
                if (view.getTag() != null) {
                    if (view.getTag() instanceof UserInfo) {
                        userInfo = (UserInfo) view.getTag();
                    } else if (view.getTag() instanceof UserSearchItem) {
                        userInfo = ((UserSearchItem) view.getTag()).user;
                    }
                    if (userInfo != null) {
                        long uid = userInfo.uid;
                        // Uses userInfo.name when the nickname is empty.
                        String name = TextUtils.isEmpty(userInfo.nickname) ? userInfo.name : userInfo.nickname;
                        String avatar = userInfo.avatar;
                        if (this.fragment != null) {
                            // The user's own uid opens MyProfileFragment and any other uid opens
                            // OtherProfileFragment. Both are shown through the parent fragment,
                            // which the cast requires to be a MainBaseFragment.
                            if (this.selfUid == uid) {
                                MyProfileFragment profileFragment = MyProfileFragment.newInstance(uid, name, avatar);
                                profileFragment.setTitleBarEnabled(true);
                                ((MainBaseFragment) this.fragment.getParentFragment()).showFragment(profileFragment, true);
                            } else {
                                OtherProfileFragment profileFragment = OtherProfileFragment.newInstance(uid, name, avatar);
                                profileFragment.setHeaderEnabled(true);
                                ((MainBaseFragment) this.fragment.getParentFragment()).showFragment(profileFragment, true);
                            }
                        }
                        this.reportName = userInfo.nickname;
                    }
                }
            } else if (this.fragment.getActivity() == null || NetworkUtils.hasConnectedNetwork(AppContext.getContext())) {
                UserInfo user = (UserInfo) ((UserTag) view.getTag()).userInfo;
                ((FollowButton) view).followUser(user, user.uid);
                this.reportName = user.nickname;
            } else {
                NetworkUtils.showNoNetworkDialogWithListener(this.fragment.getActivity(), null);
                return;
            }
        } else if (view.getTag() != null && (view.getTag() instanceof String)) {
            String tag = (String) view.getTag();
            if (!TextUtils.isEmpty(tag)) {
                TopicGridFragment topicGridFragment = new TopicGridFragment();
                topicGridFragment.setQuery(tag, "Comment_[tag]_Page");
                ((MainBaseFragment) this.fragment.getParentFragment()).showFragment(topicGridFragment, true);
                this.reportName = tag;
            }
        }
        // Click reports use the mode's reportSource and action byte 2;
        // SearchPostViewHolder.onVisible reports with action byte 1.
        if (TextUtils.isEmpty(this.reportName)) {
            this.reportName = "null";
        }
        new ClickTracker(this.reportSource, this.reportName, (byte) 2, (byte) clickType).report();
    }

    /**
     * A null URL becomes an empty string before it reaches Glide. Circle views, such as the
     * profile photo, show the default avatar placeholder. A SearchSuggestImageView has its
     * loadToken reset to 0 and loads into a SearchSuggestImageTarget with the shared transform.
     * Any other ImageView type is left unloaded. Both paths cache the source data on disk and skip
     * animation.
     */
    private static void loadImage(String url, ImageView imageView) {
        if (url == null) {
            url = "";
        }
        if (imageView instanceof CircleImageView) {
            com.bumptech.glide.Glide.with(AppContext.getApplicationContext()).load(url).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(imageView);
        } else if (imageView instanceof SearchSuggestImageView) {
            ((SearchSuggestImageView) imageView).loadToken = 0;
            com.bumptech.glide.Glide.with(AppContext.getApplicationContext()).load(url).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().transform(ImageTransformProvider.get()).into(new SearchSuggestImageTarget((SearchSuggestImageView) imageView, url));
        }
    }

    @Override
    public final ExposureViewHolder getExposureViewHolder(int position) {
        // Returns null for a position with no laid-out holder, such as a row scrolled out of view.
        RecyclerView.ViewHolder holder = this.fragment.getRecyclerView().findViewHolderForAdapterPosition(position);
        if (holder instanceof ExposureViewHolder) {
            return (ExposureViewHolder) holder;
        }
        return null;
    }

    @Override
    public final int getExposureItemCount() {
        // Exposure tracking counts the same items as the current mode's list.
        return getItemCount();
    }
}
