/*
 * Shows a ranked list of face PK entries in a pull-to-refresh list, with a gender switch that
 * chooses which ranking is requested and a prompt panel that is shown when loading fails. A pull,
 * a prompt tap, a gender change or an outside call each ends in refresh(). refresh() uses
 * isLoading and pendingRequest to avoid starting a second request, or cancels the running one
 * first, and then calls requestRank(). The request callback stores rankList and restores the
 * spinner, swipe and prompt views. A host fragment has to be supplied, through a constructor or
 * setFragment, before refresh, a gender change, a row click or a follow click, because those paths
 * call into it.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.UserTag;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.FacePKInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.FacePKRankList;
import com.gallevio.cloudlib.sns.image.FaceImageTarget;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshCallback;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshLayout2;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;
import com.gallevio.cloudlib.widget.FollowButton;

/**
 * The view registers itself as the listener for its own clicks (follow buttons and the retry
 * prompt), for row clicks and for pull-to-refresh.
 */
public class FaceTopView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshCallback {
    /** context */
    Context context;
    /** whether a rank request is in progress */
    boolean isLoading;
    /** last login state */
    boolean lastLoginState;
    /** rank type: 0 female, 1 male */
    int rankType;
    /** rank list */
    FacePKRankList rankList;
    /** list adapter */
    FaceTopAdapter adapter;
    /** Loading view */
    private ProgressBar loadingView;
    /** list view */
    ListView listView;
    /** master fragment */
    FacePKFragment fragment;
    /** pull to refresh */
    public SwipeRefreshLayout2 swipeRefreshLayout;
    /** promptLayout */
    View promptView;
    /** promptTextView */
    TextView promptContent;
    /** 标志位，记录用户是否进行过交互操作 */
    public boolean hasUserInteracted;
    /** 男女切换按钮 */
    GenderSwitchView genderSwitch;
    /** 排行榜数据加载失败标志 */
    boolean loadFailed;
    /** pending request */
    ApiRequest pendingRequest;

    /**
     * Loads the image at the given url into the view while the fragment is attached.
     */
    static void loadImage(FaceTopView view, String url, FacePKImageView imageView) {
        // Skips the load once the fragment is no longer added, so no image request starts for a
        // page that is gone.
        if (view.fragment != null && view.fragment.isAdded()) {
            imageView.setTag(url);
            // Glide is bound to the application context rather than the fragment, keeps the source
            // image in its disk cache and shows the bitmap without animation.
            Glide.with(AppContext.getApplication()).load(url).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate()
                    .into(new FaceImageTarget(imageView));
        }
    }

    /**
     * Builds with no attributes but with the host fragment, so setupViews can read the saved rank
     * type and let the fragment configure the refresh layout.
     */
    public FaceTopView(Context context, FacePKFragment fragment) {
        this(context, null, fragment);
    }

    public FaceTopView(Context context, AttributeSet attrs) {
        // Used from XML: fragment is still null when setupViews runs, so the saved rank type is
        // not read and the fragment does not set up the refresh layout, and setFragment has to be
        // called before any load.
        super(context, attrs);
        this.context = context;

        setupViews();
    }

    public FaceTopView(Context context, AttributeSet attrs, FacePKFragment fragment) {
        super(context, attrs);
        this.context = context;
        this.fragment = fragment;

        setupViews();
    }

    @Override
    public void onClick(View v) {
        // Follow clicks are ignored while a rank load runs, stop at a no-network dialog when the
        // host activity exists, and send a logged-out user to the login page instead of following.
        if (v.getId() == R.id.btn_follow) {
            hasUserInteracted = true;
            // 正在加载，不更新数据，禁止交互
            if (isLoading) {
                return;
            }
            if (fragment != null && fragment.getActivity() != null) {
                if (!NetworkUtils.hasConnectedNetwork(AppContext.getAppContext())) {
                    NetworkUtils.showNoNetworkDialogWithListener(fragment.getActivity(), null);
                    return;
                }
            }
            // The cast requires the button's tag to be a UserTag whose userInfo is a UserInfo.
            UserTag tag = (UserTag) v.getTag();
            UserInfo userInfo = (UserInfo) tag.userInfo;
            if (checkLogin()) {
                ((FollowButton) v).followUser(userInfo, userInfo.uid);
            }
        } else if (v.getId() == R.id.face_top_prompt_l) {
            // The prompt panel is the retry control after a failed load: with a network it swaps
            // back to the list, clears rankList and reloads, and offline it only shows the dialog.
            hasUserInteracted = true;
            if (NetworkUtils.hasConnectedNetwork(context)) {
                promptView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                rankList = null;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                refresh();
            } else {
                NetworkUtils.showNoNetworkDialog(context);
            }
        }
    }

    /**
     * 初始化MasterFragment
     * @param fragment masterFragment
     */
    public void setFragment(FacePKFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Inflates the layout into this view, wires the list, the refresh layout and the retry prompt
     * to this view's listeners, and installs the gender switch listener; it runs from the
     * constructors, so only a fragment passed there is seen here.
     */
    private void setupViews() {
        if (fragment != null) {
            // Reads back the value that the gender listener stores under the same "face_rank" key.
            rankType = fragment.getSavedValue("face_rank");
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.cloud_facepk_top_view, this, true);

        listView = (ListView) rootView.findViewById(R.id.facepk_top_lv);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading_view);
        genderSwitch = (GenderSwitchView) rootView.findViewById(R.id.top_sex_switch_btn);
        swipeRefreshLayout = (SwipeRefreshLayout2) rootView.findViewById(R.id.swipe_container);
        promptView = rootView.findViewById(R.id.face_top_prompt_l);
        promptContent = (TextView) rootView.findViewById(R.id.face_top_prompt_content);
        promptView.setOnClickListener(this);
        if (fragment != null) {
            fragment.setupRefreshLayout(swipeRefreshLayout, false, false);
        }
        swipeRefreshLayout.setOnRefreshListener(this);

        // The switch starts in its male state, so only the female ranking needs setting, without
        // animation so it appears already in place.
        if (rankType == 0) {
            genderSwitch.setStateWithAnimation(GenderSwitchView.FEMALE_ID, false);
        }

        if (adapter == null) {
            adapter = new FaceTopAdapter(this);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Both handlers follow the same steps: mark interaction, drop any running request, clear
        // the shown list, store the new rank type, slide the switch to the matching resting state,
        // then reload.
        genderSwitch.setOnStateChangedListener(new FacePKListener() {

            @Override
            public void onSecondaryAction() {
                hasUserInteracted = true;
                if (isLoading) {
                    // cancel the old request
                    if (pendingRequest != null) {
                        pendingRequest.cancel();
                    }
                    // Clearing isLoading lets refresh below start the new request even when the
                    // login state is unchanged.
                    isLoading = false;
                }
                rankList = null;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The secondary action comes from a tap while the switch shows female, so it moves
                // to male, rankType 1.
                rankType = 1;
                fragment.saveValue(rankType, "face_rank");
                genderSwitch.switchToState(GenderSwitchView.MALE_ID);
                refresh();
            }

            @Override
            public void onPrimaryAction() {
                hasUserInteracted = true;
                if (isLoading) {
                    // cancel the old request
                    if (pendingRequest != null) {
                        pendingRequest.cancel();
                    }
                    isLoading = false;
                }
                rankList = null;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The primary action comes from a tap in the male state; rankType 0 is the female
                // ranking.
                rankType = 0;
                fragment.saveValue(rankType, "face_rank");
                genderSwitch.switchToState(GenderSwitchView.FEMALE_ID);
                refresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row clicks are ignored during a load, when rankList may already be cleared, and
        // logged-out users get the login page instead.
        if (isLoading) {
            return;
        }
        if (checkLogin()) {
            if (rankList != null) {
                hasUserInteracted = true;
                // The row position is used directly as an index into rankList.
                FacePKInfo info = rankList.get(position);
                ProfileInfo profileInfo = ProfileManager.getInstance(AppContext
                        .getAppContext()).getProfileInfo();
                // Comparing the signed-in profile's uid with the row's uid chooses between the
                // own-profile page and the other-user page; without selfInfo the other-user page
                // is used.
                if (info != null && profileInfo.selfInfo != null && profileInfo.selfInfo.uid == info.userInfo.uid) {
                    MyProfileFragment userInfoFragment = MyProfileFragment.newInstance(
                            info.userInfo.uid, info.userInfo.nickname, info.userInfo.avatar);
                    userInfoFragment.setTitleBarEnabled(true);
                    fragment.showFragment(userInfoFragment, true);
                } else {
                    OtherProfileFragment userInfoFragment = OtherProfileFragment.newInstance(info.userInfo.uid, info.userInfo.nickname, info.userInfo.avatar);
                    userInfoFragment.setHeaderEnabled(true);
                    fragment.showFragment(userInfoFragment, true);
                }
            }
        }
    }

    /**
     * refresh rank
     */
    public final void refresh() {
        // When the login state differs from the one recorded at the last successful load, any
        // running request is cancelled and a new one is started at once, so the ranking is fetched
        // with the current token. Otherwise a request starts only if none is running, after the
        // fragment is told through onRankRefresh. Example: lastLoginState starts false, so for a
        // logged-in user the first refresh takes the first branch and does not call onRankRefresh.
        if (context != null && lastLoginState != KeyboardUtil.isLoggedIn(context)) {
            if (isLoading && pendingRequest != null) {
                pendingRequest.cancel();
            }
            isLoading = true;
            requestRank();
        } else {
            if (!isLoading) {
                fragment.onRankRefresh();
                isLoading = true;
                requestRank();
            }
        }
    }

    /**
     * refresh list adapter
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * loading completes invoking
     */
    public final void onLoadComplete() {
        // Undoes the loading UI set by requestRank: hides the spinner, stops the pull indicator
        // and re-enables pulling, which requestRank turned off.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * request rank and do refresh
     */
    private void requestRank() {
        // The spinner is shown only when the adapter has no rows; rows already shown stay in place
        // during the reload.
        if (adapter == null || adapter.getCount() <= 0) {
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (promptView != null && promptView.getVisibility() != View.GONE) {
                promptView.setVisibility(View.GONE);
            }
        }
        // Pulling stays disabled until onLoadComplete, so a second pull cannot start while this
        // request runs.
        swipeRefreshLayout.setEnabled(false);

        // When logged out, the request goes out with a null token and uid 0.
        String token = null;
        long uid = 0;
        if (KeyboardUtil.isLoggedIn(context)) {
            ProfileManager profileManager = ProfileManager.getInstance(context);
            ProfileInfo profileInfo = profileManager.getProfileInfo();
            token = profileInfo.token;
            uid = profileInfo.selfInfo.uid;
        }

        // rankType selects the female (0) or male (1) ranking; pendingRequest keeps the handle
        // that the gender switch and refresh cancel.
        pendingRequest = PostApi.requestFacePKRank(token, uid, rankType, 1, 10,
                new ApiCallback() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(final Object data) {
                        FacePKRankList list = (FacePKRankList) data;
                        super.onSuccess(list);

                        loadFailed = false;
                        rankList = list;
                        // rankList is kept even when the fragment is no longer added, but the
                        // views are touched only while it is.
                        if (fragment != null && fragment.isAdded()) {
                            onLoadComplete();
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            promptView.setVisibility(View.GONE);
                            // refresh compares against the logged-in state recorded here to decide
                            // whether a login change forces a reload.
                            if (KeyboardUtil.isLoggedIn(context)) {
                                lastLoginState = true;
                            }
                            if (adapter == null) {
                                return;
                            }
                            if (listView != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(int statusCode, final Exception error) {
                        super.onFailure(statusCode, error);
                        // On failure the list is made invisible and the retry prompt shows the
                        // load-failed text; rankList is dropped so no stale rows remain, and
                        // tapping the prompt runs the retry in onClick.
                        if (fragment != null) {
                            loadFailed = true;
                            if (fragment.getActivity() != null) {
                                onLoadComplete();
                                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                                promptView.setVisibility(View.VISIBLE);
                                promptContent.setText(R.string.cloud_common_load_failed);
                                if (adapter != null) {
                                    rankList = null;
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }
                        isLoading = false;
                    }
                });
        // The request is executed first and then attached to the fragment.
        pendingRequest.execute();
        pendingRequest.attach(fragment);
    }

    private boolean checkLogin() {
        // Opens the login page, tagged "RankingPage", when no user is signed in and returns false
        // so the caller stops; it reads the fragment's activity, so the fragment must be set.
        if (!KeyboardUtil.isLoggedIn(fragment.getActivity())) {
            fragment.showLoginPage("RankingPage");
            return false;
        }
        return true;
    }
}
