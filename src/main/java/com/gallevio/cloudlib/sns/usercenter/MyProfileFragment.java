/*
 * Shows a user profile page: a header with avatar, name and post, following and follower counts
 * sits above a child fragment that lists that user's works, with rows for pending uploads and an
 * optional invite card in between. onCreate decides from the arguments and the stored login
 * profile whether the page is the signed-in user's own. loadUserInfo fetches the user through
 * PostApi and bindUserInfo draws the result; on the own profile, locally pending changes held by
 * FollowHelper override the server values. The header height is the sum of fixed dimensions plus
 * the upload rows and the invite card, so every change to either runs updateLayoutHeights and
 * passes getWorkOffset to the work fragment. Scroll reports from the work list move the header up,
 * clamped where it meets the toolbar, and avatar changes run from an image result through cropping
 * to an upload in onActivityResult.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.common.utils.DimenUtils;
import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.stats.StatsLogger;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.baselib.view.FixedSwipeRefreshLayout;
import com.gallevio.baselib.view.ScrollChecker;
import com.gallevio.baselib.view.TypefacedTextView;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.TextMeasureUtils;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.FollowingFragment;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.upload.UploadListener;
import com.gallevio.cloudlib.sns.upload.UploadManager;
import com.gallevio.cloudlib.sns.upload.UploadProgressStatusView;
import com.gallevio.cloudlib.sns.upload.UploadTask;

import java.io.File;
import java.util.Collection;

/**
 * Handles clicks on the header controls itself and receives scrolling of the work list through
 * RecyclerScrollListener.onScrolled, which drives the header translation.
 */
public class MyProfileFragment extends MainBaseFragment implements View.OnClickListener, RecyclerScrollListener
{
  /**
   * Read and cleared only in bindUserInfo; while avatarChanged is true the avatar is reloaded even
   * when its URL equals lastAvatarUrl.
   */
  private boolean nicknameChanged;
  private boolean avatarChanged;
  RelativeLayout inviteCard;
  private RelativeLayout inviteCloseButton;
  private TypefacedTextView inviteButton;
  View parentView;
  private View contentView;
  /**
   * The user drawn in the header. It stays null until a load succeeds, unless onCreate finds the
   * page is the own profile; the following and follower lists open only when it is non-null.
   */
  UserInfo displayedUser;
  /**
   * The signed-in user, refreshed from every successful or cached load of the own profile so it
   * matches what the header shows.
   */
  UserInfo selfInfo;
  private ProfileInfo profileInfo;
  private TextView settingView;
  private boolean titleBarEnabled;
  private String avatarUrl;
  private String userName;
  private long userId;
  private CircleImageView avatarView;
  private TextView postCountView;
  private TextView followingCountView;
  private TextView fansCountView;
  private TextView findFriendView;
  private boolean hasUserId;
  private int facebookInviteCount;
  private TextView inviteSubtitleView;
  private CallbackManager callbackManager;
  private FixedSwipeRefreshLayout swipeRefreshLayout;
  private TextView nameView;
  protected LinearLayout headerLayout;
  protected float headerHeight;
  protected float toolbarHeight;
  LinearLayout uploadContainer;
  protected float uploadHeight;
  protected float inviteCardHeight;
  /**
   * Pixel offset from the top of the screen to this page, subtracted from the screen height to
   * size the work list; zero when the window is fullscreen.
   */
  int statusBarHeight;
  /**
   * Most negative header translation allowed, recomputed before each scroll so the header stops
   * exactly under the toolbar.
   */
  protected float minTranslation;
  boolean isSelfProfile;
  private float horizontalPadding;
  private float smallPadding;
  private float avatarSpacing;
  private float nameSpacing;
  private float screenWidth;
  private float screenHeight;
  private float topInset;
  private float dp1Gap;
  private float bottomBarHeight;
  /**
   * scrollOffset is how far the header has moved up, as a positive number; headerTranslation is
   * the same distance negated, as applied with setTranslationY.
   */
  private float scrollOffset;
  private float headerTranslation;
  MyWorkRecyclerViewFragment workFragment;
  private LinearLayout workContainer;
  protected int layoutMode;
  private Handler handler;
  /**
   * Reused buffer for getLocationOnScreen, so the delayed status bar check allocates nothing.
   */
  int[] locationOnScreen = new int[2];

  /**
   * 0 means no profile was available, 1 a request is in flight, 2 the last request succeeded and 3
   * it failed; only state 1 blocks a new request in loadUserInfo.
   */
  int loadState;
  private int tabIndex = 0;
  boolean userNotExist;
  /**
   * Starts empty, so the first non-empty avatar URL bound with no user data always counts as
   * changed and is loaded.
   */
  private String lastAvatarUrl = "";
  private Uri photoUri;
  private Bundle savedState;
  String cropPath;
  /**
   * Keeps the upload rows in step with UploadManager; registered in onCreateView and removed in
   * onDestroyView, so it only touches views of a live layout.
   */
  private UploadListener uploadListener = new UploadListener()
  {
    @Override
    public final void onUploadEvent(FeedEvent event)
    {
    }

    @Override
    public final void onUploadsCleared()
    {
      // Drops every row and rebuilds from the remaining tasks, which also recomputes uploadHeight
      // from the new row count.
      MyProfileFragment.this.uploadContainer.removeAllViews();
      MyProfileFragment.this.updateUploadList(UploadManager.getInstance().getTasks());
    }

    @Override
    public final void onUploadsUpdated(boolean started)
    {
      MyProfileFragment.this.updateUploadList(UploadManager.getInstance().getTasks());
    }

    @Override
    public final void onUploadProgress(long id, int progress, long total)
    {
      // Rows are tagged with the boxed task id in updateUploadList, and findViewWithTag compares
      // with equals, so Long.valueOf(id) finds the matching row.
      UploadProgressStatusView progressView = (UploadProgressStatusView)MyProfileFragment.this.uploadContainer.findViewWithTag(Long.valueOf(id));
      int finished = 0;
      if (progressView != null)
      {
        progressView.setUploadStatus(1);
        progressView.setProgress(progress);
        // A finished upload loses its row at once; after 50 ms the profile is force-reloaded and
        // the work list refreshed, so the new post and the changed post count appear.
        if (progress == 100)
        {
          MyProfileFragment.this.uploadContainer.removeView(progressView);
          MyProfileFragment.this.shrinkUploadArea();
          MyProfileFragment.this.getHandler().postDelayed(new Runnable()
          {
            @Override
            public final void run()
            {
              MyProfileFragment.this.loadUserInfo(true);
              if (MyProfileFragment.this.workFragment != null)
                MyProfileFragment.this.workFragment.refresh();
            }
          }
          , 50L);
        }
        finished = 1;
      }
      // Progress for a task that has no row yet rebuilds the list, which creates the missing row.
      if (finished == 0)
        MyProfileFragment.this.updateUploadList(UploadManager.getInstance().getTasks());
    }
  };

  /**
   * Builds the instance for a given user; onCreate reads these three keys back, and a userId of -1
   * makes it match the own profile by name instead.
   */
  public static MyProfileFragment newInstance(long userId, String userName, String photoUrl)
  {
    MyProfileFragment fragment = new MyProfileFragment();
    Bundle args = new Bundle();
    args.putLong("user_id", userId);
    args.putString("user_name", userName);
    args.putString("user_photo_url", photoUrl);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // With the window's fullscreen flag set there is no status bar to offset the layout by.
    if ((WindowManager.LayoutParams.FLAG_FULLSCREEN & getActivity().getWindow().getAttributes().flags) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
    {
      this.statusBarHeight = 0;
    }
    else if (this.statusBarHeight <= 0)
    {
      if (this.statusBarHeight <= 0)
      {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0)
          this.statusBarHeight = getResources().getDimensionPixelSize(resId);
      }
      if (this.statusBarHeight <= 0)
      {
        Rect r = new Rect();
        Window w = getActivity().getWindow();
        View view = w.getDecorView();
        view.getWindowVisibleDisplayFrame(r);
        this.statusBarHeight = r.top;
      }
    }
    // The screen size is stored by its short and long sides, so a landscape attach still gives
    // portrait figures, for example 1920 by 1080 stores width 1080 and height 1920.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    if (metrics.widthPixels > metrics.heightPixels)
    {
      screenWidth = metrics.heightPixels;
      screenHeight = metrics.widthPixels;
    }
    else
    {
      screenWidth = metrics.widthPixels;
      screenHeight = metrics.heightPixels;
    }
    screenWidth = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
    this.dp1Gap = getResources().getDimension(R.dimen.cloudlib_dp1);
    this.horizontalPadding = getResources().getDimension(R.dimen.cloudlib_dp16);
    this.smallPadding = getResources().getDimension(R.dimen.cloudlib_dp6);
    this.avatarSpacing = getResources().getDimension(R.dimen.cloudlib_dp65);
    this.nameSpacing = getResources().getDimension(R.dimen.cloudlib_dp32);
    this.topInset = 0.0F;
    this.bottomBarHeight = (hasBottomBar() ? getResources().getDimension(R.dimen.cloudlib_dp57) : 0.0F);
    this.layoutMode = 1;
    // On a new instance the toolbar, upload and invite heights are still zero here, so this is the
    // fixed profile height plus insets; updateLayoutHeights recomputes it once those parts are
    // known.
    this.headerHeight = (topInset + getResources().getDimension(R.dimen.my_profile_height) + dp1Gap + toolbarHeight + uploadHeight + inviteCardHeight);
    this.minTranslation = -(headerHeight - topInset - toolbarHeight);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Nothing is set when nobody is signed in, leaving userId 0, isSelfProfile false and
    // displayedUser null.
    if (KeyboardUtil.isLoggedIn(getActivity()))
    {
      profileInfo = ProfileManager.getInstance(getActivity()).getProfile();
      if (profileInfo != null)
        selfInfo = profileInfo.selfInfo;
      if (selfInfo != null)
      {
        Bundle arguments = getArguments();
        // As a page of the main screen (no arguments) it is the signed-in user's own profile.
        if (arguments == null)
          arguments = newInstance(selfInfo.uid, selfInfo.nickname, selfInfo.avatar).getArguments();
        if (arguments != null)
        {
          userId = arguments.getLong("user_id", -1L);
          userName = arguments.getString("user_name");
          avatarUrl = arguments.getString("user_photo_url");
          hasUserId = true;

          // A real id decides by comparing uids; without an id a non-empty name is compared with
          // the own nickname and hasUserId records that only the name identified the user.
          if (userId != -1L)
            isSelfProfile = (selfInfo.uid == userId);
          else if (!TextUtils.isEmpty(userName))
          {
            hasUserId = false;
            isSelfProfile = (selfInfo.nickname.equals(userName));
          }
          else
            isSelfProfile = false;
          // Only the own profile can be drawn before loading, because its data is already in the
          // stored login profile.
          if (isSelfProfile)
            displayedUser = selfInfo;
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    StatsLogger.report((byte)5);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.cloudlib_fragment_my_profile, null);
    this.parentView = view.findViewById(R.id.parent_view);
    this.swipeRefreshLayout = ((FixedSwipeRefreshLayout)view.findViewById(R.id.profile_swipe));
    setupRefreshLayout(swipeRefreshLayout);
    this.workContainer = ((LinearLayout)view.findViewById(R.id.work_fragment_container));
    this.contentView = view.findViewById(R.id.content);
    this.headerLayout = ((LinearLayout)view.findViewById(R.id.profile_header_l));
    this.uploadContainer = ((LinearLayout)view.findViewById(R.id.failLayout));
    this.avatarView = ((CircleImageView)view.findViewById(R.id.my_photo));
    this.postCountView = ((TextView)view.findViewById(R.id.post_num));
    this.followingCountView = ((TextView)view.findViewById(R.id.following_num));
    this.fansCountView = ((TextView)view.findViewById(R.id.flower_num));
    view.findViewById(R.id.my_photo_press).setOnClickListener(this);
    view.findViewById(R.id.post_layout).setOnClickListener(this);
    view.findViewById(R.id.following_layout).setOnClickListener(this);
    view.findViewById(R.id.followed_layout).setOnClickListener(this);
    swipeRefreshLayout.setOnDragRefreshListener(new ScrollChecker() {
      @Override
      public final boolean canChildScrollUp() {
        // True whenever the header is moved off its rest position or isWorkAtTop reports true; by
        // the usual SwipeRefreshLayout convention a true result hands the drag to the content
        // instead of starting a refresh.
        return headerLayout.getTranslationY() != 0.0f || isWorkAtTop();
      }
    });
    //下拉刷新
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            // A pull always forces both the user data and the work list past their caches.
            loadUserInfo(true);
            if (workFragment != null)
                workFragment.refresh();
        }
    });
    // Sizes the header and work list before any upload rows or invite card are counted; each later
    // change reruns it.
    this.updateLayoutHeights();
    this.updateUploadList(UploadManager.getInstance().getTasks());
    UploadManager.getInstance().addListener(this.uploadListener);
    // The find-friend entry exists in the layout but is only shown and clickable in find-friend
    // mode 1.
    if (KeyboardUtil.getFindFriendMode() == 1)
    {
      this.findFriendView = ((TextView)view.findViewById(R.id.profile_find_friend));
      this.findFriendView.setVisibility(View.VISIBLE);
      this.findFriendView.setOnClickListener(this);
    }
    this.settingView = ((TextView)view.findViewById(R.id.profile_setting));
    this.nameView = ((TextView)view.findViewById(R.id.profile_name));
    this.settingView.setOnClickListener(this);
    this.inviteCard = ((RelativeLayout)view.findViewById(R.id.invite_card));
    this.inviteCloseButton = ((RelativeLayout)view.findViewById(R.id.invite_close_btn));
    this.inviteCloseButton.setOnClickListener(this);
    this.inviteButton = ((TypefacedTextView)view.findViewById(R.id.invite_btn));
    this.inviteSubtitleView = ((TextView)view.findViewById(R.id.invite_subtitle));
    // Read before the first layout pass, where Android views normally report a height of zero.
    this.inviteCardHeight = inviteCard.getHeight();
    this.inviteButton.setOnClickListener(this);
    this.callbackManager = new CallbackManagerImpl();
    int num_invite = CloudConfig.getInstance().getInviteCount();
    facebookInviteCount = num_invite;
    // The card is shown only when invites are available and it is not already visible.
    if ((num_invite > 0) && (inviteCard.getVisibility() != View.VISIBLE))
      {
      CloudConfig.getInstance();
      inviteSubtitleView.setText(getString(R.string.profile_page_facebook_invite_subtitle, new Object[] { Integer.valueOf(facebookInviteCount) }));
      this.inviteCard.setVisibility(View.VISIBLE);
      // Until the card is measured, a 54 dp allowance is added to its reported height so the
      // header already leaves room for it.
      this.inviteCardHeight = inviteCard.getHeight() + DimenUtils.dp2px(getActivity(), 54.0F);
      this.updateLayoutHeights();
      if (workFragment != null)
        workFragment.setHeaderOffset(getWorkOffset());
      // One-shot listener: after the first layout it replaces the estimate with the measured card
      // height, resizes the header and offsets the work list, then unregisters itself.
      inviteCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public final void onGlobalLayout() {
              if (inviteCard != null) {
                  inviteCardHeight = inviteCard.getHeight();
                  updateLayoutHeights();
                  if (workFragment != null)
                      workFragment.setHeaderOffset(getWorkOffset());
              }
              inviteCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
      });
    }
    return view;
  }

  /**
   * Returns null when the title bar is disabled; otherwise the bar is kept in the inherited
   * titleBar field so bindUserInfo can later rename it.
   */
  @Override
  public final View createTitleBar(Context context)
  {
     TitleBarView bar = null;
     if (titleBarEnabled){
       titleBar = new TitleBarView(context); // 创建 标题布局
       titleBar.setBackClickListener(backClickListener); // bind back button
       // The loaded user's nickname wins; before loading, the name passed in the arguments is
       // used.
       if (displayedUser != null)
        titleBar.setTitleName(displayedUser.nickname);
      else if (!TextUtils.isEmpty(userName))
        titleBar.setTitleName(userName);
       bar = titleBar;
     }
     return bar;
  }

  public final void setTitleBarEnabled(boolean enabled)
  {
    this.titleBarEnabled = enabled;
  }

    /**
     * Work list and content are both sized to the screen area below the status bar and above the
     * bottom bar, for example 1920 - 171 - 72 = 1677 px; the header height is the fixed profile
     * height plus insets, toolbar, upload rows and invite card.
     */
    final void updateLayoutHeights() {
        headerHeight = getResources().getDimension(R.dimen.my_profile_height)+ this.topInset + this.dp1Gap + this.toolbarHeight + this.uploadHeight + this.inviteCardHeight;
        headerLayout.getLayoutParams().height = (int)this.headerHeight;
        float height = this.screenHeight - this.bottomBarHeight - statusBarHeight;
        int heightInPixel = (int)height;
        workContainer.getLayoutParams().height = heightInPixel;
        contentView.getLayoutParams().height = heightInPixel;
  }

  @Override
  public void onClick(View v)
  {
    // Tapping the post count does nothing on this page.
    if (v.getId() == R.id.post_layout) {
        return;
    }
    if (v.getId() == R.id.following_layout) {
        if (displayedUser != null) {
          FollowingFragment fragment = new FollowingFragment();
          fragment.setFollowingMode(true);
          // For another user the list fragment gets that user's id and the other-user flag;
          // without them it shows the signed-in user's own list.
          if (!isSelfProfile)
          {
            fragment.setUserId(userId);
            fragment.setOtherUser(true);
          }
          openFragment(fragment, true);
          return;
        }
    }
    if (v.getId() == R.id.followed_layout) {
      CloudConfig.getInstance();
      getActivity();
      if (displayedUser != null)
      {
        FollowingFragment fragment = new FollowingFragment();
        fragment.setFollowingMode(false);
        if (!isSelfProfile)
        {
          fragment.setUserId(userId);
          fragment.setOtherUser(true);
        }
        openFragment(fragment, true);
        return;
      }
    }
    // Only the own avatar can be edited; taps on another user's avatar are ignored.
    if (v.getId() == R.id.my_photo_press) {
        if (isSelfProfile)
        {
          EditProfileDialogFragment dialog = new EditProfileDialogFragment();
          DialogHelper.show(getActivity().getSupportFragmentManager(), dialog, EditProfileDialogFragment.class.getSimpleName());
          return;
        }
    }
    // Both the invite button and its close button end by hiding the card, which gives its height
    // back to the work list.
    if (v.getId() == R.id.invite_btn) {
        CloudConfig.getInstance();
        CloudConfig.getInstance();
        hideInviteCard();
        return;
    }
    if (v.getId() == R.id.invite_close_btn) {
        CloudConfig.getInstance();
        hideInviteCard();
        return;
    }
    if (v.getId() != R.id.profile_setting) {
        v.getId();
    }
  }

  /**
   * Request code 5454 is the one onActivityResult reads the crop result from; when no activity can
   * handle the intent, the exception is printed and nothing else happens.
   */
  private void startCrop(String path)
  {
    if (path != null)
      try
      {
        startActivityForResult(CloudConfig.getInstance().createCropIntent(getActivity(), path), 5454);
      }
      catch (ActivityNotFoundException e)
      {
        e.printStackTrace();
      }
  }

  @Override
  protected final void onUserVisibleChanged(boolean visible)
  {
    super.onUserVisibleChanged(visible);
    // Becoming visible subscribes to post and profile events and loads without forcing, so cached
    // data can be shown first; becoming hidden only redraws from the current data.
    if (visible)
    {
      registerEvents(new ActionType[] { ActionType.PostUpdate, ActionType.Profile, ActionType.PostTypeUpdate, ActionType.SelfPostUpdate });
      loadUserInfo(false);
    }
    else
      bindUserInfo(this.displayedUser);
    // The work fragment is created once, given the current header offset, and added to the child
    // fragment manager only while it is not already added.
    if (this.workFragment == null)
    {
      this.workFragment = MyWorkRecyclerViewFragment.newInstance(0);
      this.workFragment.setHeaderOffset(getWorkOffset());
    }
    if (!this.workFragment.isAdded())
    {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      transaction.add(this.workContainer.getId(), this.workFragment).commit();
    }
    // Reapplies the saved scroll distance so the header keeps its position when the page is shown
    // again.
    this.translateHeader((int)this.scrollOffset);
    // Only on the listed manufacturer's devices is the status bar height checked again, 50 ms
    // later, against where the page actually lies on screen.
    if (!(Build.MANUFACTURER.equals("Amazon")))
        return;
    // Re-measure the status bar from the real on-screen position once laid out
    getHandler().postDelayed(new Runnable() {
        @Override
        public final void run() {
            parentView.getLocationOnScreen(locationOnScreen);
            int y = locationOnScreen[1];
            if (y != statusBarHeight) {
                statusBarHeight = y;
                updateLayoutHeights();
            }
        }
    }
    , 50L);
  }

  @Override
  protected final void onHide()
  {
    super.onHide();
  }

  protected final boolean shouldReloadOnShow()
  {
    return false;
  }

  @Override
  public final void onEvent(ActionType type, Object arg)
  {
    super.onEvent(type, arg);
    // Post events reload the work list and then still reach the PostTypeUpdate check below, which
    // they never match.
    if ((type == ActionType.PostUpdate) || (ActionType.SelfPostUpdate == type))
    {
      if (this.workFragment != null)
        this.workFragment.reload();
    }
    else if (ActionType.Profile == type)
    {
      this.bindUserInfo(this.displayedUser);
      return;
    }
    // Relies on profileInfo being set and does nothing until displayedUser is loaded. Pending local
    // changes from FollowHelper override the stored post count.
    if ((ActionType.PostTypeUpdate == type) && (this.displayedUser != null))
    {
      FollowHelper followHelper = SyncManager.getInstance().getUserState(this.profileInfo.selfInfo);
      this.displayedUser.postCount = FollowHelper.getPostCount(followHelper, this.displayedUser.postCount);
      if (this.postCountView != null)
        this.formatCount(this.postCountView, this.displayedUser.postCount);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Kept so request 134 in onActivityResult can recover the photo path after the fragment is
    // re-created.
    this.savedState = savedInstanceState;
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // The photo URI is saved under PATH, which onActivityResult reads back from savedState when
    // photoUri is null.
    if (this.photoUri != null)
      outState.putString("PATH", this.photoUri.toString());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The callback manager sees every result first, whatever the request code or result.
    this.callbackManager.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results go straight to the superclass.
    if (resultCode != Activity.RESULT_OK)
    {
        super.onActivityResult(requestCode, resultCode, data);
        return;
    }
        switch (requestCode){
            // Crop result: its crop_path extra is uploaded as the new avatar with the stored login
            // token and own uid, but only when that file exists.
            case 5454:
            if (data != null)
            {
              Bundle extras = data.getExtras();
              if (extras != null)
              {
                String path = extras.getString("crop_path");
                if (path != null)
                {
                  this.cropPath = path;
                  File file = new File(path);
                  if (file.exists())
                  {
                    PostApi.uploadAvatar(ProfileManager.getInstance(AppContext.getAppContext()).getProfile().token, selfInfo.uid, file.getAbsolutePath(), new MyProfileAvatarCallback(this)).execute(this);
                  }
                }
              }
            }
            break;
            case 134:
            // After re-creation photoUri is null, so it is rebuilt from the path saved in
            // onSaveInstanceState before cropping.
            if ((this.photoUri == null) && (this.savedState != null) && (this.savedState.getString("PATH") != null))
                this.photoUri = Uri.parse(this.savedState.getString("PATH"));
            if (this.photoUri != null)
              this.startCrop(Uri.decode(this.photoUri.getEncodedPath()));
            break;
            case 2966:
            if ((data == null) || (data.getData() == null))
                break;
            // parseImageUri gives a status and a path; a two-element result with status 1 goes to
            // cropping, -3, -2 and -1 each show a message, and any other status is ignored.
            String[] parsed = CloudConfig.getInstance().parseImageUri(getActivity(), data.getData(), false);
            if ((parsed != null) && (parsed.length == 2))
                switch (Integer.valueOf(parsed[0]).intValue())
                {
                  default:
                    break;
                  case -3:
                    this.updateTitle(R.string.file_error_format, -1);
                    break;
                  case -2:
                    this.updateTitle(R.string.addpic_reselect_tip, -1);
                    break;
                  case -1:
                    this.updateTitle(R.string.google_driver_not_support, -1);
                    break;
                  case 1:
                    this.startCrop(parsed[1]);
                    break;
                }
            break;
            default:
            super.onActivityResult(requestCode, resultCode, data);
        }
  }

  public final Handler getHandler()
  {
    // Created on first use, so it is bound to the looper of the thread that first asks, the main
    // thread in these callbacks.
    if (this.handler == null)
      this.handler = new Handler();
    return this.handler;
  }

  /**
   * forceRefresh forces a refresh past the cache. A call made while a request is still in flight
   * is dropped, even when it is forced.
   */
  final void loadUserInfo(boolean forceRefresh)
  {
    // A profile that appeared after onCreate is picked up here; without one the state falls back
    // to 0 and no request is sent.
    if (this.profileInfo == null)
    {
      this.profileInfo = ProfileManager.getInstance(getActivity()).getProfile();
      if (this.profileInfo != null)
        this.selfInfo = this.profileInfo.selfInfo;
    }
    if ((this.profileInfo == null) || (this.selfInfo == null))
    {
      this.loadState = 0;
      return;
    }
    if (this.loadState != 1)
    {
      this.loadState = 1;
      String token = this.profileInfo.token;
      long myUid = this.selfInfo.uid;
      long uid = userId;
      // Every callback checks isActive before touching views, so a reply after the fragment is
      // gone only updates loadState.
      ApiCallback apiCallback = new ApiCallback() {
          @Override
          public final void onSuccess(Object object) {
              UserInfo info = (UserInfo) object;
              loadState = 2;
              if (isActive()) {
                  // A null user from the server marks the account as missing, which makes
                  // bindUserInfo(null) clear the name.
                  if (info == null) {
                      userNotExist = true;
                      updateTitle(R.string.cloud_not_exist_account, -1);
                  } else {
                      userNotExist = false;
                  }
                  // For the own profile the fresh data also replaces selfInfo and the selfInfo of
                  // the stored login profile, so other screens see the same values.
                  if (isSelfProfile && info != null) {
                      displayedUser = info;
                      selfInfo = info;
                      if ((getActivity() != null) && (ProfileManager.getInstance(getActivity()).getProfile() != null))
                          ProfileManager.getInstance(getActivity()).getProfile().selfInfo = info;
                  } else {
                      displayedUser = info;
                  }
                  bindUserInfo(info);
              }
          }

          @Override
          public final void onCacheLoaded(Object object)
          {
            UserInfo info = (UserInfo) object;
            if (isActive()) {
                if (isSelfProfile) {
                    displayedUser = info;
                    selfInfo = info;
                } else {
                    displayedUser = info;
                }
                bindUserInfo(info);
            }
          }

          @Override
          public final void onFailure(int statusCode, Exception error)
          {
            // On failure the header is redrawn from whatever displayedUser holds; API error code
            // 1000 shows the forbidden-account message, other API codes the server message with
            // the code, and any other error the network message with the HTTP status.
            loadState = 3;
            if (isActive())
            {
              userNotExist = false;
              bindUserInfo(displayedUser);
              if (error instanceof ApiException)
              {
                if (((ApiException)error).getCode() == 1000)
                {
                  MyProfileFragment.this.updateTitle(R.string.cloud_account_forbidden, -1);
                }
                else
                {
                  int code = ((ApiException)error).getCode();
                  updateTitle(R.string.cloud_server_error_exception,code);
                }
              }
              else
              {
                updateTitle(R.string.cloud_sns_network_exception, statusCode);
              }
            }
          }
        };
      ApiRequest<UserInfo> request = PostApi.getUserInfo(token, myUid, uid,apiCallback);
      if (forceRefresh)
        request.forceRefresh();
      request.execute(this);
    }
  }

  /**
   * Delegates to the work fragment, which must already exist when the refresh layout asks.
   */
  public final boolean isWorkAtTop()
  {
    return this.workFragment.canScrollUp();
  }

  /**
   * The work list starts where the header ends minus the toolbar it scrolls under, for example 600
   * - 100 = 500 px.
   */
  public final float getWorkOffset()
  {
    return this.headerHeight - this.toolbarHeight;
  }

  public final float getHeaderHeight()
  {
    return this.headerHeight;
  }

  /**
   * Negative offsets are ignored. With headerHeight 600, toolbarHeight 100, no inset and a resting
   * title bar, minTranslation is -500: an offset of 300 moves the header to -300 and an offset of
   * 700 is clamped to -500.
   */
  protected final void translateHeader(int offset)
  {
    if (offset >= 0)
    {
      // A title bar pushed down counts as zero, so only an upward shift of the bar lets the header
      // travel further.
      int barOffset = (int)getHostTitleBar().getTranslationY();
      if (barOffset > 0)
        barOffset = 0;
      this.minTranslation = -(this.headerHeight - this.topInset - (barOffset + toolbarHeight));
      // the header may scroll up at most until it reaches the toolbar
      float translation = -offset;
      translation = Math.max(translation, this.minTranslation);
      this.scrollOffset = -translation;
      this.headerTranslation = translation;
      this.headerLayout.setTranslationY(this.headerTranslation);
      // The title bar follows the header only while the header has moved less than the toolbar
      // height, so it stops once the toolbar is covered.
      if (this.scrollOffset < this.toolbarHeight)
      {
        getHostTitleBar().setTranslationY(this.headerTranslation);
      }
    }
  }

  /**
   * The refresh indicator is switched only when its state differs, so repeated calls change
   * nothing.
   */
  public final void setRefreshing(boolean refreshing)
  {
    if (refreshing)
    {
      if (!this.swipeRefreshLayout.isRefreshing())
        this.swipeRefreshLayout.setRefreshing(true);
      return;
    }
    if (!this.swipeRefreshLayout.isRefreshing())
      return;
    this.swipeRefreshLayout.setRefreshing(false);
  }

  public final void stopRefresh()
  {
    if (this.swipeRefreshLayout.isRefreshing())
      this.swipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy, int scrollY, int extra)
  {
    // A nonzero dy selects a direction: positive means the header may only move further up,
    // otherwise only further down, so small opposite jitters in scrollY do not move it back.
    // When dy is 0, translateHeader applies the offset unconditionally and can also move
    // the title bar, which this branch never does.
    if (dy != 0){
      int movingUp = 0;
      if (dy > 0)
        movingUp = 1;
      if (scrollY >= 0)
      {
        int barOffset = (int)getHostTitleBar().getTranslationY();
        if (barOffset > 0)
          barOffset = 0;
        this.minTranslation = -(this.headerHeight - this.topInset - (barOffset + this.toolbarHeight));
        float translation = -scrollY;
        translation = Math.max(translation, this.minTranslation);
        // only move the header in the direction of the scroll
        if (((movingUp == 0) || (translation >= this.headerTranslation)) && ((movingUp != 0) || (translation <= this.headerTranslation)))
            return;
        this.scrollOffset = -translation;
        this.headerTranslation = translation;
        this.headerLayout.setTranslationY(headerTranslation);
    }
    }
    else
      this.translateHeader(scrollY);
  }

  /**
   * Width and height of the area left below the header, for example 1080 wide and 1920 - 600 - 72
   * - 171 = 1077 high.
   */
  public final float[] getHeaderBounds()
  {
    float width = this.screenWidth;
    float height = this.screenHeight - this.headerHeight - statusBarHeight - this.bottomBarHeight;
    return new float[] { width, height };
  }

  /**
   * A status of zero or less shows the message alone; a positive status is appended, so the -1
   * callers never show a number. Nothing shows unless the page is visible, attached and its view
   * alive.
   */
  protected final void updateTitle(int resourceId, int status)
  {
    if (getUserVisibleHint() && (getActivity() != null) && (isViewAlive()))
    {
      if (status > 0)
        getMessageBar().showMessage(getActivity().getString(resourceId) + " " + status);
      else
        getMessageBar().showMessage(getActivity().getString(resourceId));
    }
  }

  private void bindUserInfo(UserInfo info)
  {
    // For another user's profile with data, the header is drawn from that data without local
    // overrides.
    if (info != null)
    {
      // Kept so a later bind with null data can still show this user's name and avatar.
      this.userId = info.uid;
      this.userName = info.nickname;
      this.avatarUrl = info.avatar;
      if (isViewAlive())
      {
        if (this.titleBarEnabled)
          titleBar.setTitleName(info.nickname);
        // After a pending local change the flags are cleared and lastAvatarUrl is updated, so a
        // following bind with null data does not load the same avatar again.
        if ((this.avatarChanged) || (this.nicknameChanged))
        {
          if (this.nicknameChanged)
            this.nicknameChanged = false;
          this.avatarChanged = false;
          this.lastAvatarUrl = info.avatar;
        }
        if (this.isSelfProfile)
        {
          FollowHelper followHelper = SyncManager.getInstance().getUserState(this.profileInfo.selfInfo);
          String pendingAvatar = FollowHelper.getThumbnailAvatar(followHelper);
          // a locally pending avatar is shown as thumbnail until the new one is loaded
          if (pendingAvatar != null)
            com.bumptech.glide.Glide.with(AppContext.getContext()).load(FollowHelper.resolveAvatar(followHelper, info.avatar)).asBitmap()
                .thumbnail(com.bumptech.glide.Glide.with(AppContext.getContext()).load(pendingAvatar).asBitmap()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate()
                .placeholder(R.drawable.cloudlib_default_avatar).into(this.avatarView);
          else
            com.bumptech.glide.Glide.with(AppContext.getContext()).load(FollowHelper.resolveAvatar(followHelper, info.avatar)).asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().placeholder(R.drawable.cloudlib_default_avatar).into(this.avatarView);
          // The own profile reserves nameSpacing more than other profiles: at 360 dp wide, 360 -
          // 32 - 12 - 65 - 32 leaves 219 dp for the own name against 251 dp for others.
          float nameWidth = this.screenWidth - this.horizontalPadding * 2.0F - this.smallPadding * 2.0F - this.avatarSpacing - this.nameSpacing;
          this.nameView.setText(TextMeasureUtils.ellipsizeText(this.nameView.getPaint(), nameWidth, FollowHelper.resolveNickname(followHelper, info.nickname)));
          formatCount(this.postCountView, FollowHelper.getPostCount(followHelper, info.postCount));
          formatCount(this.followingCountView, FollowHelper.getFollowsCount(followHelper, info.followsCount));
          // The follower count always comes from the server data; only posts, following, name and
          // avatar take local overrides.
          formatCount(this.fansCountView, info.fansCount);
        }
        else
        {
          com.bumptech.glide.Glide.with(AppContext.getContext()).load(info.avatar).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate()
              .placeholder(R.drawable.cloudlib_default_avatar).into(this.avatarView);
          float nameWidth = this.screenWidth - this.horizontalPadding * 2.0F - this.smallPadding * 2.0F - this.avatarSpacing;
          this.nameView.setText(TextMeasureUtils.ellipsizeText(this.nameView.getPaint(), nameWidth, TextUtils.isEmpty(info.nickname) ? "" : info.nickname));
          formatCount(this.postCountView, info.postCount);
          formatCount(this.followingCountView, info.followsCount);
          formatCount(this.fansCountView, info.fansCount);
        }
      }
    }
    else
    {
      if (titleBarEnabled)
      {
        if (TextUtils.isEmpty(this.userName))
          titleBar.setTitleName("");
        else
          titleBar.setTitleName(this.userName);
      }
      float nameWidth = this.screenWidth - this.horizontalPadding * 2.0F - this.smallPadding * 2.0F - this.avatarSpacing;
      if (this.isSelfProfile)
        nameWidth -= this.nameSpacing;
      // A missing account also blanks avatarUrl, so the avatar check below never loads an image
      // for it.
      if (this.userNotExist)
      {
        this.avatarUrl = "";
        this.nameView.setText("");
      }
      else
        this.nameView.setText(TextMeasureUtils.ellipsizeText(this.nameView.getPaint(), nameWidth, TextUtils.isEmpty(this.userName) ? "" : this.userName));
      if ((this.avatarChanged) || ((!TextUtils.isEmpty(this.avatarUrl)) && (!this.lastAvatarUrl.equals(this.avatarUrl))))
      {
        this.avatarChanged = false;
        this.lastAvatarUrl = this.avatarUrl;
        com.bumptech.glide.Glide.with(AppContext.getContext()).load(this.lastAvatarUrl).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate()
            .placeholder(R.drawable.cloudlib_default_avatar).into(this.avatarView);
      }
      // Without user data the three counts stay blank instead of showing zero.
      this.postCountView.setText("");
      this.followingCountView.setText("");
      this.fansCountView.setText("");
    }
  }

  ///换算单位
  private static void formatCount(TextView view, int count)
  {
      String text;
      // Counts shorten to one decimal and drop a zero decimal: 1,500,000,000 gives 15 and "1.5b",
      // 1,234,567 gives 12 and "1.2m", 123,456 gives 1234 and "123.4k", and 150,000 gives 1500 and
      // "150k". Counts from 1 to 99,999 are shown whole, and zero or below as "0".
      if (count > 999999999) {
          count /= 100000000;
          if (count % 10 > 0){
              text = count / 10 + "." + count % 10 + "b";
          }else
              text = count / 10 + "b";
      } else if (count > 999999) {
          count /= 100000;
          if (count % 10 > 0){
              text = count / 10 + "." + count % 10 + "m";
          }else
              text = count / 10 + "m";
      } else if (count > 99999) {
          count /= 100;
          if (count % 10 > 0){
              text = count / 10 + "." + count % 10 + "k";
          }else
              text = count / 10 + "k";
      } else if (count > 0){
          text = String.valueOf(count);
      }else
          text = "0";
      view.setText(text);
  }

  /**
   * Removes one upload row's 80 dp from the header, for example two rows give 160 dp and one
   * remains after a removal; an area already at zero is left alone.
   */
  final void shrinkUploadArea()
  {
    if (this.uploadHeight > 0.0F)
    {
      this.uploadHeight -= getResources().getDimension(R.dimen.cloudlib_dp80);
      this.updateLayoutHeights();
      if (this.workFragment != null)
      this.workFragment.setHeaderOffset(this.getWorkOffset());
    }
  }

  public final void updateUploadList(Collection<UploadTask> collection)
  {
      for (final UploadTask task : collection) {
          final long taskId = task.id;
          byte status = task.status;
          // Each row is tagged with its task id, so later calls update an existing row in place
          // instead of adding a duplicate.
          UploadProgressStatusView existingView = (UploadProgressStatusView) this.uploadContainer.findViewWithTag(taskId);
          if (existingView == null) {
              final UploadProgressStatusView newView = new UploadProgressStatusView(getActivity());
              newView.setTag(taskId);
              newView.setUploadStatus(status);
              newView.setProgress(task.getProgress());
              newView.setThumbnailView(task.thumbnail);
              newView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
              this.uploadContainer.addView(newView);
              newView.setViewClick(new View.OnClickListener() {
                  @Override
                  public final void onClick(View v) {
                      int id = v.getId();
                      if (id == newView.getCloseId()) {
                          UploadManager.getInstance().removeTask(task.id);
                          uploadContainer.removeView(newView);
                          shrinkUploadArea();
                      } else {
                          // A retry with no network only shows the no-network dialog; otherwise
                          // the task is removed and started again while its row stays for the new
                          // progress reports.
                          if (id == newView.getRefreshId()) {
                              if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                  NetworkUtils.showNoNetworkDialog(getActivity());
                                  return;
                              }
                              UploadManager.getInstance().removeTask(task.id);
                              UploadManager.startUpload(getActivity(), task);
                          }
                      }
                      if (uploadContainer != null) {
                          uploadContainer.getChildCount();
                      }
                  }
              });
          } else {
              existingView.setUploadStatus(status);
              existingView.setProgress(task.getProgress());
          }
      }
      // The upload area is recomputed as 80 dp per row shown, so rows from earlier calls are
      // counted too.
      this.uploadHeight = (this.uploadContainer.getChildCount() * this.getResources().getDimension(R.dimen.cloudlib_dp80));
      this.updateLayoutHeights();
      if (this.workFragment != null)
      this.workFragment.setHeaderOffset(this.getWorkOffset());
  }

  private void hideInviteCard() {
      // Works only while the card is visible, so a second tap or a card never shown changes
      // nothing.
      if ((this.inviteCard != null) && (this.inviteCard.getVisibility() == View.VISIBLE)) {
          this.inviteCard.setVisibility(View.GONE);
          this.inviteCardHeight = 0.0F;
          this.updateLayoutHeights();
          if (this.workFragment != null)
              this.workFragment.setHeaderOffset(this.getWorkOffset());
          CloudConfig.getInstance();
      }
  }

  /** Whether the host activity has a bottom bar below the page. */
  private boolean hasBottomBar()
  {
    return getActivity() != null && getActivity().findViewById(R.id.main_bottom_bar) != null;
  }

  /** The title bar over the screen: its own, else the host's tabs, else the page itself. */
  private View getHostTitleBar()
  {
    View bar = getTitleBarView() != null ? getTitleBarView() : getActivity().findViewById(R.id.main_tabs);
    return bar != null ? bar : this.parentView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Pairs with the addListener call in onCreateView, so upload events stop reaching this page
    // once its views are gone.
    UploadManager.getInstance().removeListener(this.uploadListener);
  }

}
