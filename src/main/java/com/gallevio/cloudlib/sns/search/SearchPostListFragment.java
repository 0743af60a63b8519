/*
 * A list fragment showing either top users (listType 0) or trending tags (listType 1) through a
 * SearchPostAdapter wrapped with a header row. Data is requested when the adapter is empty: after
 * the activity is created, on resume after the login state changed, on tapping the failed view,
 * and on swipe refresh. Each path picks a logged-in or guest API. adapter.clickLocked marks a
 * request in flight: requestData sets it, and every success or failure callback clears it.
 * showState drives an overlay for loading, empty and failed states, and a login broadcast can
 * trigger a follow request for a user looked up by event serial.
 */
package com.gallevio.cloudlib.sns.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.view.ProSwipeRefreshLayout;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.PostItemList;
import com.gallevio.cloudlib.sns.data.list.TagGroupList;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.videolist.preload.RecyclerViewPreloader;

public class SearchPostListFragment extends MainBaseFragment implements OnRefreshListener, View.OnClickListener {
	/**
	 * Looked up by loginReceiver with the login event's serial; while null, login broadcasts
	 * trigger no follow.
	 */
	LongSparseArray<Long> serialToUid;
	RecyclerViewPreloader scrollHelper;
	
	private ApiRequest currentRequest;
	SearchPostAdapter adapter;
	private RecyclerView recyclerView;
	private TextView headerText;
	
	private View promptView, loadingView, emptyView, failedView;
	private Button browseTagButton;
	private TextView emptyText;
	
	private ProSwipeRefreshLayout swipeRefresh;
	/**
	 * initialLoad stays true from onCreate until the first onCreateView. loggedIn holds the login
	 * state last seen, which onResume compares with the current one.
	 */
	private boolean initialLoad, loggedIn;
	private ProfileInfo profile;
	private long selfUid;
	
	private int listType; // 0 Top users, 1 Trending tags
	
	public static SearchPostListFragment newInstance(boolean isTopUser) {
		SearchPostListFragment fragment = new SearchPostListFragment();
		// The type is also put into the arguments so that onCreate can restore it when the
		// fragment is recreated without this factory.
		fragment.listType = isTopUser ? 0 : 1;
		Bundle args = new Bundle();
		args.putInt("list_type", fragment.listType);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The field's current value is the default when the argument is absent.
			listType = getArguments().getInt("list_type", listType);
		}
		
		if (listType == 0) {
			// Only the top-users list reacts to follow events, through onEvent.
			registerEvents(new ActionType[] { ActionType.Follow });
		}
		
		initialLoad = true;
		loggedIn = KeyboardUtil.isLoggedIn(AppContext.getContext());
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_login_success");
		filter.addAction("action_login_failed");
		
		// Registered on the application context for the fragment's whole lifetime and unregistered
		// in onDestroy, not with the view.
		LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(loginReceiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_search_post_list, null);
		swipeRefresh = (ProSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		setupRefreshLayout(swipeRefresh);
		recyclerView = (RecyclerView) view.findViewById(R.id.search_post_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		
		promptView = view.findViewById(R.id.prompt_v);
		loadingView = view.findViewById(R.id.loading_progress);
		emptyView = view.findViewById(R.id.empty_view);
		emptyText = (TextView) view.findViewById(R.id.tv_empty);
		browseTagButton = (Button) view.findViewById(R.id.btn_browse_tag);
		failedView = view.findViewById(R.id.failed_view);
		
		headerText = new TextView(getActivity());
		headerText.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.cloudlib_dp35)));
		headerText.setPadding(getResources().getDimensionPixelOffset(R.dimen.cloudlib_dp16), 0, 0, 0);
		headerText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.cloudlib_dp16));
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		headerText.setTextColor(Color.parseColor("#747474"));
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cloudlib_dp18));
		
		browseTagButton.setOnClickListener(this);
		failedView.setOnClickListener(this);
		
		// Pull-to-refresh is off for the first view until stopRefreshing re-enables it after the
		// first request ends; later view recreations leave it enabled.
		if (initialLoad) {
			swipeRefresh.setEnabled(false);
			initialLoad = false;
		}
		
		swipeRefresh.setOnRefreshListener(this);
		if (listType == 0) {
			DialogHelper.setDrawables(headerText, R.drawable.cloudlib_ic_flag_top_users, 0, 0, 0);
			headerText.setText(R.string.search_post_type_top_users);
			// The adapter outlives view recreation, so items already loaded are kept and
			// loadIfEmpty will not refetch them.
			if (adapter == null) {
				adapter = new SearchPostAdapter(getActivity(), this, 0);
			}
			
		} else {
			DialogHelper.setDrawables(headerText, R.drawable.cloudlib_ic_flag_hottags, 0, 0, 0);
			headerText.setText(R.string.search_post_type_trending_tags);
			if (adapter == null) {
				adapter = new SearchPostAdapter(getActivity(), this, 1);
			}
		}
		
		WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
		wrapperAdapter.addHeader(headerText);
		recyclerView.setAdapter(wrapperAdapter);
		
		// The header count is passed so the preloader can offset adapter positions past the header
		// row.
		scrollHelper = new RecyclerViewPreloader(adapter, recyclerView, wrapperAdapter.getHeaderCount(),
				1, 2);
		// Registered once per created view; onDestroyView unregisters it so a recreated view does
		// not add a second observer.
		adapter.registerAdapterDataObserver(adapterObserver);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadIfEmpty();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// XOR is true only when the cached and current login states differ, for example a guest
		// who logged in elsewhere. Then the list is cleared and reloaded with the matching
		// logged-in or guest API.
		if (loggedIn ^ KeyboardUtil.isLoggedIn(getActivity())) {
			loggedIn = KeyboardUtil.isLoggedIn(AppContext.getContext());
			if (listType == 0) {
				if (adapter == null) {
					adapter = new SearchPostAdapter(getActivity(), this, 0);
				}
				adapter.setPostItems(null);
				adapter.notifyDataSetChanged();
			} else {
				if (adapter == null) {
					adapter = new SearchPostAdapter(getActivity(), this, 1);
				}
				adapter.setTagItems(null);
				adapter.notifyDataSetChanged();
			}
			
			// Releasing the lock here lets the following loadIfEmpty start a request instead of
			// being turned away by requestData's clickLocked guard.
			if (currentRequest != null && !currentRequest.isDone()) {
				currentRequest.cancel();
				adapter.clickLocked = false;
			}
			
			loadIfEmpty();
		}
	}
	
	@Override
	protected final void onUserVisibleChanged(boolean visibleToUser) {
		super.onUserVisibleChanged(visibleToUser);
		if (scrollHelper != null) {
			scrollHelper.refresh();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (scrollHelper != null) {
			scrollHelper.pause();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(loginReceiver);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (scrollHelper != null) {
			scrollHelper.release();
		}
		
		if (adapter != null) {
			adapter.unregisterAdapterDataObserver(adapterObserver);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.failed_view) {
			if (NetworkUtils.hasConnectedNetwork(getActivity())) {
				showState(1);
				requestData();
			} else {
				NetworkUtils.showNoNetworkDialog(getActivity());
			}
		} else if (v.getId() == R.id.btn_browse_tag) {
			if (getParentFragment() != null) {
				((SearchPreFragment) getParentFragment()).selectTab(1);
			}
		}
	}
	
	/** Whether a login dialog is up over this screen's activity. */
	final boolean isLoginPending() {
		// The dialog is found by its class's simple name used as the fragment tag.
		return getActivity() != null && getActivity().getSupportFragmentManager()
				.findFragmentByTag(NormalLoginDialogFragment.class.getSimpleName()) != null;
	}
	
	public final RecyclerView getRecyclerView() {
		return recyclerView;
	}
	
	BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("action_login_success".equals(intent.getAction())) {
				// 0 is the default for a missing extra and is treated as no pending follow.
				long serial = intent.getLongExtra("login_event_serial_id", 0);
				String fromPage = intent.getStringExtra("extra_string_from_page");
				boolean isRegister = intent.getBooleanExtra("extra_login_is_register", false);
				
				if (serialToUid != null && serial != 0) {
					final Long uid = serialToUid.get(serial);
					// Only a mapped, positive uid leads to a follow. Token and own uid are read
					// fresh from the profile, and no request is made without a token.
					if (uid != null && uid > 0) {
						String token = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo().token;
						long selfUid = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo().selfInfo.uid;
						
						if (!TextUtils.isEmpty(token)) {
							ApiRequest req = PostApi.follow(token, selfUid, uid, new ApiCallback() {
								@Override
								public void onSuccess(Object result) {
								}
								
								@Override
								public void onFailure(int statusCode, Exception error) {
								}
							});
							
							req.attach(SearchPostListFragment.this);
						}
					}
				}
			}
		}
	};
	
	/**
	 * State codes: 0 hides the overlay, 1 loading, 2 empty, 3 failed.
	 */
	private void showState(int state) {
		if (state == 0) {
			setViewVisibility(promptView, View.GONE);
		} else {
			if (state == 1) {
				setViewVisibility(loadingView, View.VISIBLE);
				setViewVisibility(emptyView, View.GONE);
				setViewVisibility(failedView, View.GONE);
			} else if (state == 2) {
				if (listType == 0) {
					emptyText.setText(R.string.sns_prompt_no_user);
				} else {
					emptyText.setText(R.string.sns_prompt_no_tag);
				}
				// The browse-tags button is only shown for top users and is never hidden again in
				// this method.
				if (listType == 0) {
					setViewVisibility(browseTagButton, View.VISIBLE);
				}
				setViewVisibility(emptyView, View.VISIBLE);
				setViewVisibility(loadingView, View.GONE);
				setViewVisibility(failedView, View.GONE);
			} else if (state == 3) {
				setViewVisibility(failedView, View.VISIBLE);
				setViewVisibility(emptyView, View.GONE);
				setViewVisibility(loadingView, View.GONE);
			}
			// Any code other than 0, including an unknown one, leaves the overlay visible.
			setViewVisibility(promptView, View.VISIBLE);
		}
	}
	
	public final void loadIfEmpty() {
		// Does nothing before onCreateView has made an adapter, or while it already holds items.
		if (adapter != null && !adapter.hasItems()) {
			showState(1);
			requestData();
		}
	}
	
	private void requestData() {
		// A call made while a request is in flight returns without starting another; the lock is
		// cleared by that request's success or failure callback, or by onResume when it cancels.
		if (adapter.clickLocked) {
			return;
		}
		adapter.clickLocked = true;
		if (listType == 0) {
			// Login is checked at request time rather than through the cached loggedIn field.
			if (KeyboardUtil.isLoggedIn(getActivity())) {
				// Profile and selfUid are read again on each logged-in request.
				profile = ProfileManager.getInstance(getActivity()).getProfileInfo();
				selfUid = profile.selfInfo.uid;
				// Only the top-users list passes the own uid to the adapter.
				adapter.setCurrentUid(selfUid);
				
				currentRequest = PostApi.fetchTopUsers(profile.token, selfUid, 1, new ApiCallback() {
					@Override
					public void onSuccess(Object result) {
						PostItemList postItems = (PostItemList)result;
						super.onSuccess(postItems);
						adapter.clickLocked = false;
						stopRefreshing();
						if (adapter != null) {
							adapter.setPostItems(postItems);
							// Items are stored even when the fragment is detached, so a later view
							// shows them. View updates and overlay state run only while the
							// fragment is added.
							if (SearchPostListFragment.this.isAdded()) {
								adapter.notifyDataSetChanged();
								// A null or empty result shows the empty state; otherwise the
								// overlay is hidden.
								if (postItems == null || postItems.size() == 0) {
									showState(2);
								} else {
									showState(0);
								}
							}
						}
					}
					
					@Override
					public void onCacheLoaded(Object result) {
						super.onCacheLoaded((PostItemList)result);
					}
					
					@Override
					public void onFailure(int statusCode, Exception error) {
						super.onFailure(statusCode, error);
						adapter.clickLocked = false;
						stopRefreshing();
						if (SearchPostListFragment.this.isAdded()) {
							// The failed view is clickable, and onClick retries when a network is
							// connected.
							showState(3);
						}
					}
					
					@Override
					public void onComplete() {
						super.onComplete();
					}
					
				});
				
				// Each request here is attached to this fragment right after it is created.
				currentRequest.attach(this);
				
			} else {
				// The guest variant sends no token or uid but handles results exactly like the
				// logged-in one.
				currentRequest = PostApi.fetchTopUsersGuest(new ApiCallback() {
					@Override
					public void onSuccess(Object result) {
						PostItemList postItems = (PostItemList)result;
						super.onSuccess(postItems);
						adapter.clickLocked = false;
						stopRefreshing();
						if (adapter != null) {
							adapter.setPostItems(postItems);
							if (SearchPostListFragment.this.isAdded()) {
								adapter.notifyDataSetChanged();
								if (postItems == null || postItems.size() == 0) {
									showState(2);
								} else {
									showState(0);
								}
							}
						}
					}
					
					@Override
					public void onCacheLoaded(Object result) {
						super.onCacheLoaded((PostItemList)result);
					}
					
					@Override
					public void onFailure(int statusCode, Exception error) {
						super.onFailure(statusCode, error);
						adapter.clickLocked = false;
						stopRefreshing();
						if (SearchPostListFragment.this.isAdded()) {
							showState(3);
						}
					}
					
					@Override
					public void onComplete() {
						super.onComplete();
					}
					
				});
				
				currentRequest.attach(this);
			}
		} else {
			if (KeyboardUtil.isLoggedIn(getActivity())) {
				profile = ProfileManager.getInstance(getActivity()).getProfileInfo();
				// Unlike the top-users branch, the tag list does not pass the uid to the adapter.
				selfUid = profile.selfInfo.uid;
				
				currentRequest = PostApi.fetchTrendingTags(profile.token, selfUid, 1, new ApiCallback() {
					@Override
					public void onSuccess(Object result) {
						TagGroupList tagGroups = (TagGroupList)result;
						super.onSuccess(tagGroups);
						adapter.clickLocked = false;
						stopRefreshing();
						if (adapter != null) {
							adapter.setTagItems(tagGroups);
							if (SearchPostListFragment.this.isAdded()) {
								adapter.notifyDataSetChanged();
								if (tagGroups == null || tagGroups.size() == 0) {
									showState(2);
								} else {
									showState(0);
								}
							}
						}
					}
					
					@Override
					public void onCacheLoaded(Object result) {
						super.onCacheLoaded((TagGroupList)result);
					}
					
					@Override
					public void onFailure(int statusCode, Exception error) {
						super.onFailure(statusCode, error);
						adapter.clickLocked = false;
						stopRefreshing();
						if (SearchPostListFragment.this.isAdded()) {
							showState(3);
						}
					}
					
					@Override
					public void onComplete() {
						super.onComplete();
					}
					
				});
				
				currentRequest.attach(this);
				
			} else {
				currentRequest = PostApi.fetchTrendingTagsGuest(new ApiCallback() {
					@Override
					public void onSuccess(Object result) {
						TagGroupList tagGroups = (TagGroupList) result;
						super.onSuccess(tagGroups);
						adapter.clickLocked = false;
						stopRefreshing();
						if (adapter != null) {
							adapter.setTagItems(tagGroups);
							if (SearchPostListFragment.this.isAdded()) {
								adapter.notifyDataSetChanged();
								if (tagGroups == null || tagGroups.size() == 0) {
									showState(2);
								} else {
									showState(0);
								}
							}
						}
					}
					
					@Override
					public void onCacheLoaded(Object result) {
						super.onCacheLoaded((TagGroupList) result);
					}
					
					@Override
					public void onFailure(int statusCode, Exception error) {
						super.onFailure(statusCode, error);
						adapter.clickLocked = false;
						stopRefreshing();
						if (SearchPostListFragment.this.isAdded()) {
							showState(3);
						}
					}
					
					@Override
					public void onComplete() {
						super.onComplete();
					}
					
				});
				
				currentRequest.attach(this);
			}
		}
	}
	
	final void stopRefreshing() {
		if (swipeRefresh != null) {
			// Called from every success and failure callback; re-enabling here ends the disable
			// set at first view creation or in onRefresh.
			if (swipeRefresh.isRefreshing()) {
				swipeRefresh.setRefreshing(false);
			}
			swipeRefresh.setEnabled(true);
		}
	}
	
	@Override
	public void onRefresh() {
		// If requestData returns early because a request is already in flight, the swipe stays
		// disabled until that request's callback calls stopRefreshing.
		swipeRefresh.setEnabled(false);
		requestData();
	}
	
	@Override
	public final void onEvent(ActionType actionType, Object result) {
		super.onEvent(actionType, result);
		// Rows are redrawn so follow state shown in the top-users list matches the event.
		if (ActionType.Follow == actionType && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * On each full data change the preloader is reset, and it resumes only while the page is
	 * visible to the user.
	 */
	private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public final void onChanged() {
			super.onChanged();
			if (scrollHelper != null) {
				scrollHelper.reset();
				
				if (isPageVisible()) {
					scrollHelper.resume();
				}
			}
		}
		
	};
}
