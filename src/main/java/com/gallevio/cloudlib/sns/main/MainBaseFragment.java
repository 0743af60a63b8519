package com.gallevio.cloudlib.sns.main;

import android.support.v4.widget.SwipeRefreshLayout;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.sns.sync.SyncListener;
import com.gallevio.baselib.sns.sync.SyncManager;
import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshLayout2;

/**
 * Base of the social screens. A screen may give a title bar (createTitleBar), which is laid over
 * the top of its view; back goes to onBackPressed first, then closes the screen. Screens opened
 * with showFragment come up over the whole activity and go with back. Page visibility (a pager's
 * user-visible hint, or hiding) reaches onShow/onHide and onUserVisibleChanged.
 */
public abstract class MainBaseFragment extends Fragment implements SyncListener {
   protected TitleBarView titleBar;
   protected final View.OnClickListener backClickListener = new BackClickListener(this);
   /** The activity the screen lives in, while it is attached. */
   protected FragmentActivity mainPage;
   private View titleBarView;
   private boolean pageVisible;
   private boolean shownOnce;
   private MessageBar messageBar;
   private com.gallevio.cloudlib.sns.topic.TopicToast errorView;
   /** The page content the screen shows, where the host gives one. */
   public PageContent pageContent;
   private final List<ActionType> events = new ArrayList<ActionType>();

   /** The title bar laid over the top of the screen, or null for none. */
   public View createTitleBar(Context context) {
      return null;
   }

   /** Whether the screen loads a web page of its own. */
   public boolean isWebLoadEnabled() {
      return false;
   }

   /** Back from the title bar: the screen's own handling first, then the screen closes. */
   public void onBackClick() {
      if (!onBackPressed()) {
         close();
      }
   }

   /** Whether the screen shows with the host's tab bar. */
   public boolean hasTabBar() {
      return true;
   }

   /** Brings the screen's views up to date with the app's settings. */
   protected void refreshViewState() {
   }

   /** Returns true when the screen used back itself. */
   public boolean onBackPressed() {
      return false;
   }

   /** Takes the screen off when it was opened over another, else ends its activity. */
   public void close() {
      FragmentManager fm = getFragmentManager();
      if (fm != null && fm.getBackStackEntryCount() > 0) {
         fm.popBackStack();
      } else if (getActivity() != null) {
         getActivity().finish();
      }
   }

   /** Opens fragment over the whole activity; back takes it off again. */
   public void showFragment(Fragment fragment, boolean animated) {
      FragmentActivity activity = getActivity();
      if (activity == null || fragment == null) {
         return;
      }
      activity.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, fragment, fragment.getClass().getSimpleName())
            .addToBackStack(fragment.getClass().getSimpleName())
            .commitAllowingStateLoss();
   }

   public void openFragment(Fragment fragment, boolean animated) {
      showFragment(fragment, animated);
   }

   public void addFragment(Fragment fragment, boolean animated) {
      showFragment(fragment, animated);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      mainPage = getActivity();
   }

   @Override
   public void onDetach() {
      super.onDetach();
      mainPage = null;
   }

   /** Whether the screen carries the scrolling list header; a full-page screen turns it off. */
   protected boolean isHeaderEnabled() {
      return true;
   }

   /** Whether the screen is in the middle of work that a tap must not start again. */
   public boolean isBusy() {
      return false;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      if (getParentFragment() == null && getId() == android.R.id.content) {
         // Opened over another screen: it must hide what lies below and take its touches.
         if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
         }
         view.setClickable(true);
      }
      titleBarView = createTitleBar(view.getContext());
      if (titleBarView != null && view instanceof ViewGroup && titleBarView.getParent() == null) {
         ViewGroup root = (ViewGroup) view;
         ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
               getTitleBarHeight());
         if (root instanceof LinearLayout) {
            root.addView(titleBarView, 0, lp);
         } else {
            root.addView(titleBarView, lp);
         }
      }
   }

   /** Puts view in place of the title bar laid over the screen; listener takes its taps. */
   public void setTitleView(View view, View.OnClickListener listener) {
      if (!(getView() instanceof ViewGroup) || view == null) {
         return;
      }
      ViewGroup root = (ViewGroup) getView();
      int index = titleBarView == null ? -1 : root.indexOfChild(titleBarView);
      if (index >= 0) {
         root.removeViewAt(index);
      } else {
         index = root instanceof LinearLayout ? 0 : root.getChildCount();
      }
      view.setOnClickListener(listener);
      ViewGroup.LayoutParams lp = view.getLayoutParams() != null ? view.getLayoutParams()
            : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getTitleBarHeight());
      root.addView(view, index, lp);
      titleBarView = view;
   }

   /** The bar that shows an error with a retry tap, on a screen whose view is a RelativeLayout; made when create. */
   public com.gallevio.cloudlib.sns.topic.TopicToast getErrorView(boolean create) {
      if (errorView == null && create && getView() instanceof android.widget.RelativeLayout) {
         errorView = new com.gallevio.cloudlib.sns.topic.TopicToast((android.widget.RelativeLayout) getView());
      }
      return errorView;
   }

   public MessageBar getMessageBar() {
      if (messageBar == null) {
         messageBar = new MessageBar(getActivity());
      }
      return messageBar;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      titleBarView = null;
      errorView = null;
   }

   /** The title bar laid over the screen, or null. */
   public View getTitleBarView() {
      return titleBarView;
   }

   /** Height of the title bar; 0 for a screen without one. */
   public int getTitleBarHeight() {
      if (titleBarView == null && createsNoTitleBar()) {
         return 0;
      }
      return dp(48);
   }

   /** Height taken at the top of the screen above its content. */
   public int getTopBarHeight() {
      return getTitleBarHeight();
   }

   private boolean createsNoTitleBar() {
      return getActivity() == null || createTitleBar(getActivity()) == null;
   }

   protected final int dp(float value) {
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
            getResources().getDisplayMetrics());
   }

   /** Attached to an activity that is not finishing. */
   public boolean isAlive() {
      return isAdded() && getActivity() != null && !getActivity().isFinishing();
   }

   public boolean isActive() {
      return isAlive() && !isRemoving() && !isDetached();
   }

   public boolean isViewAlive() {
      return isActive() && getView() != null;
   }

   public boolean isPageActive() {
      return isViewAlive();
   }

   public boolean isPageVisible() {
      return pageVisible;
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if (isResumed()) {
         changeVisibility(isVisibleToUser);
      }
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      changeVisibility(!hidden && getUserVisibleHint());
   }

   @Override
   public void onResume() {
      super.onResume();
      changeVisibility(getUserVisibleHint() && !isHidden());
   }

   @Override
   public void onPause() {
      super.onPause();
      changeVisibility(false);
   }

   private void changeVisibility(boolean visible) {
      if (visible == pageVisible) {
         return;
      }
      pageVisible = visible;
      onUserVisibleChanged(visible);
      if (visible) {
         onShow(!shownOnce);
         shownOnce = true;
      } else {
         onHide();
      }
   }

   /** The page came into view; reload is true the first time. */
   protected void onShow(boolean reload) {
   }

   protected void onHide() {
   }

   protected void onUserVisibleChanged(boolean visible) {
   }

   /** Shows or hides the host's bottom bar, where the host has one. */
   public void setBottomBarVisible(boolean visible) {
      if (getActivity() == null) {
         return;
      }
      View bar = getActivity().findViewById(com.gallevio.cloudlib.R.id.main_bottom_bar);
      setViewVisibility(bar, visible ? View.VISIBLE : View.GONE);
   }

   public void showMessage(CharSequence message) {
      if (getActivity() != null && message != null) {
         Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
      }
   }

   /** Shows the error text; longDuration keeps it longer, onlyIfVisible drops it off screen. */
   public void showError(int textRes, boolean longDuration, boolean onlyIfVisible) {
      if (getActivity() == null || (onlyIfVisible && !pageVisible)) {
         return;
      }
      Toast.makeText(getActivity(), textRes, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
   }

   public void setupRefreshLayout(SwipeRefreshLayout2 layout) {
      setupRefreshLayout(layout, false, false);
   }

   /** Colours and offset of the refresh spinner, below the title bar; pullUp allows load more. */
   public void setupRefreshLayout(SwipeRefreshLayout2 layout, boolean pullUp, boolean belowTitle) {
      if (layout == null) {
         return;
      }
      layout.setColorSchemeColors(0xFF2196F3, 0xFFFF5722, 0xFF4CAF50);
      layout.setEnablePullUp(pullUp);
      if (belowTitle) {
         layout.setProgressViewOffset(false, 0, dp(64));
      }
   }

   /** Sync events of these types reach onEvent until the screen is destroyed. */
   protected void registerEvents(ActionType[] types) {
      for (ActionType type : types) {
         if (!events.contains(type)) {
            events.add(type);
            SyncManager.getInstance().addListener(type, this);
         }
      }
   }

   @Override
   public void onEvent(ActionType type, Object arg) {
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      for (ActionType type : events) {
         SyncManager.getInstance().removeListener(type, this);
      }
      events.clear();
   }

   /** Colours of a plain pull-to-refresh layout's spinner. */
   public void setupRefreshLayout(SwipeRefreshLayout layout) {
      if (layout != null) {
         layout.setColorSchemeColors(0xFF2196F3, 0xFFFF5722, 0xFF4CAF50);
      }
   }

   public static void setViewVisibility(View view, int visibility) {
      if (view != null && view.getVisibility() != visibility) {
         view.setVisibility(visibility);
      }
   }

   /**
    * Forwards every click on the attached view to the fragment's back handling.
    */
   static final class BackClickListener implements View.OnClickListener {
      BackClickListener(MainBaseFragment fragment) {
         this.fragment = fragment;
      }

      final MainBaseFragment fragment;

      @Override
      public final void onClick(View view) {
         this.fragment.onBackClick();
      }
   }
}
