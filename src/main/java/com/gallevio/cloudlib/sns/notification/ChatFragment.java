/*
 * Shows a private-message conversation: a reversed list of messages above a text input, with
 * pull-to-refresh for the newest page and endless scrolling for older pages. Paged loads,
 * received-message broadcasts and sends from this screen all edit the shared messages list, then
 * push it into chatAdapter, which adapter wraps. Each message sent here is tracked in
 * pendingMessages as an OutgoingMessage, which the send callback and the retry and delete dialog
 * listeners also receive. profile and currentUser, set in onCreate, must be non-null before any
 * load, send or read mark, and the adapters built in onUserVisibleChanged must exist before a
 * send.
 */
package com.gallevio.cloudlib.sns.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ChatSwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.view.EndlessRecyclerView;
import com.gallevio.baselib.view.OnLoadMoreListener;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.data.PrivateMessageInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.PrivateMessageList;
import com.gallevio.cloudlib.sns.header.ListHeaderHelper;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends MainBaseFragment
    implements ChatSwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener {
  /**
   * Messages sent from this screen, matched to list entries by equals; created on the first send,
   * so null until then.
   */
  List<OutgoingMessage> pendingMessages;
  ChatMessageAdapter chatAdapter;
  ChatSwipeRefreshLayout swipeRefresh;
  View inputLayout;
  EndlessRecyclerView messageList;
  ImageView sendButton;
  EditText inputEdit;

  Drawable drawableSelected;
  Drawable drawableNormal;
  private ApiRequest loadRequest;
  WrapperAdapter adapter;
  ProfileInfo profile;
  UserInfo currentUser;
  PrivateMessageList messages;
  /**
   * Last page loaded: 0 until a refresh succeeds, then 1, and one more after each non-empty older
   * page.
   */
  int pageIndex;
  /**
   * Guards so that only one refresh or one older-page load runs at a time; noMore becomes true
   * once a page returns fewer than 20 messages.
   */
  boolean loadingMore, refreshing, noMore;
  int bottomOffset;
  int progressStart;
  int avatarSize;
  /**
   * Shared by all instances; true between onStart and onStop or onHide, and also set true on every
   * visibility change.
   */
  public static boolean chatVisible = false;
  /**
   * Receives pushed messages through the local broadcast registered in onCreate.
   */
  private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (("recv_priv_msg").equals(intent.getAction())) {
        PrivateMessageInfo messageInfo = intent.getParcelableExtra("extra_receive_private_message");
        if (messageInfo != null) {
          if (messages == null) {
            messages = new PrivateMessageList();
          }
          // Index 0 is the newest message, shown at the bottom because the layout manager is
          // reversed.
          messages.add(0, messageInfo);
          if (chatAdapter != null) {
            chatAdapter.setMessages(messages);
          }
          // While the view exists, a received message also triggers a read mark for the
          // conversation.
          if (isViewAlive()) {
            markAsRead();
            if (messageList != null) {
              if (messageList.getAdapter() != null) {
                adapter.notifyDataSetChanged();
              }
            }
          }
        }
      }
    }
  };

  /**
   * Copies any given messages into a new list owned by the new fragment, so later adds and removes
   * here leave the caller's list as it was.
   */
  public static ChatFragment newInstance(PrivateMessageList messages, int sendee) {
    switch (sendee) {
      case 0:
        Long.valueOf(1);
        break;
      case 1:
        Long.valueOf(1);
        break;
    }
    ChatFragment fragment = new ChatFragment();
    if (fragment.messages == null) fragment.messages = new PrivateMessageList();
    if (messages != null) {
      if (messages.size() > 0) fragment.messages.addAll(messages);
    }
    return fragment;
  }

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);
    Resources res = getResources();
    // Pixel sizes used to place the refresh spinner above the input bar, and the avatar size.
    bottomOffset = res.getDimensionPixelSize(R.dimen.cloudlib_dp64);
    progressStart = res.getDimensionPixelSize(R.dimen.cloudlib_dp54);
    avatarSize = res.getDimensionPixelSize(R.dimen.cloudlib_dp50);
    // Without a profile, currentUser stays null and the receiver is not registered, yet later
    // loads and sends read both fields.
    profile = ProfileManager.getInstance(getActivity()).getProfileInfo();
    if (profile != null) {
      currentUser = profile.selfInfo;
      LocalBroadcastManager.getInstance(getActivity())
          .registerReceiver(messageReceiver, new IntentFilter("recv_priv_msg"));
    }
  }

  @Override
  public final boolean isLoadMoreEnabled() {
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater li, ViewGroup parent, Bundle state) {
    View root = li.inflate(R.layout.cloudlib_fragment_chat, null);
    messageList = (EndlessRecyclerView) root.findViewById(R.id.msg_list);
    inputEdit = (EditText) root.findViewById(R.id.msg_edit);
    sendButton = (ImageView) root.findViewById(R.id.btn_send);
    swipeRefresh = (ChatSwipeRefreshLayout) root.findViewById(R.id.msg_swipe);
    inputLayout = root.findViewById(R.id.input_layout);
    // reverseLayout true puts index 0 at the bottom, so the newest messages sit just above the
    // input bar and older pages appear at the top.
    messageList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
    // Offsets the loading indicator by the title bar height plus a small gap.
    messageList.setLoadingLayoutPadding(getTitleBarHeight() + getResources().getDimensionPixelSize(R.dimen.cloudlib_dp8));
    messageList.setNoMoreText(R.string.sns_no_more_msgs);
    messageList.setLoadFailedText(R.string.cloud_common_load_failed);
    messageList.setLoadingDrawables(0, 0, R.drawable.cloud_lib_loading_gray, 0);
    messageList.setOnLadingMoreListener(this);
    messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public final void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // Scrolling toward older messages, where dy is below zero, hides the keyboard.
        if (dy < 0) KeyboardUtil.hideKeyboard(inputEdit);
      }
    });

    swipeRefresh.setColorSchemeColors(
        0xff008000, // green
        0xffff0000, // red
        0xffffa500, // orange
        0xffffff00); // yellow
    swipeRefresh.setOnRefreshListener(this);
    // Before a pull starts, positions the spinner relative to the input bar instead of the top of
    // the layout.
    swipeRefresh.setStartNestedScrollListener(new ChatSwipeRefreshLayout.StartNestedScrollListener() {
      @Override
      public final void onStartNestedScroll() {
        if (!swipeRefresh.isRefreshing()) {
          int[] location = new int[2];
          swipeRefresh.getLocationOnScreen(location);
          int bottom = location[1] + swipeRefresh.getBottom();
          // Example: screen y 0, bottom 1800, an input bar 150 px high and bottomOffset 190 px
          // give start 1460; the spinner then travels from 1460 plus progressStart up to 1460,
          // above the input bar.
          int start = bottom - inputLayout.getHeight() - bottomOffset;
          swipeRefresh.setProgressViewOffset(false, start + progressStart, start);
        }
      }
    });
    swipeRefresh.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public final void onLayoutChange(View view, int left, int top, int right, int bottom, int left2, int top2,
          int right2, int bottom2) {
        // When the layout bottom moves during a refresh, as in a resize for the soft keyboard, the
        // spinner is stopped, placed again from the new bottom and restarted so it stays above the
        // input bar.
        if (bottom != bottom2 && swipeRefresh.isRefreshing()) {
          swipeRefresh.forceStopRefresh();
          int[] location = new int[2];
          swipeRefresh.getLocationOnScreen(location);
          int localBottom = location[1] + bottom;
          int start = localBottom - inputLayout.getHeight() - bottomOffset;
          swipeRefresh.setProgressViewOffset(false, start + progressStart, start);
          swipeRefresh.updateCircleImagePosition();
          swipeRefresh.setRefreshing(true);
        }
      }
    });
    sendButton.setOnClickListener(this);
    // Stays disabled until the text watcher sees non-empty text.
    sendButton.setEnabled(false);
    inputEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public final void afterTextChanged(Editable edit) {
        if (edit != null && !TextUtils.isEmpty(edit.toString())) {
          sendButton.setEnabled(true);
        } else {
          sendButton.setEnabled(false);
        }
      }
    });
    return root;
  }

  @Override
  public final View createTitleBar(Context context) {
    // The title formats sns_chat_with_sb with a fixed name, and the back button uses the listener
    // from the base class.
    titleBar = new TitleBarView(context);
    titleBar.setTitleName(AppContext.getContext().getString(R.string.sns_chat_with_sb, "PhotoGrid"));
    titleBar.setBackClickListener(backClickListener);
    return titleBar;
  }

  @Override
  protected final void onUserVisibleChanged(boolean visible) {
    super.onUserVisibleChanged(visible);
    chatVisible = true;
    if (visible) {
      markAsRead();
      // Resize mode lets the window shrink for the keyboard, which fires the layout-change handler
      // set up in onCreateView.
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      inputEdit.setFocusable(true);
      inputEdit.requestFocus();
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
      }
      // Each time the chat becomes visible, new adapters are built over the current messages and a
      // refresh of page 1 starts with the spinner shown.
      chatAdapter = new ChatMessageAdapter(this, getActivity(), messages);
      adapter = new WrapperAdapter<ChatMessageAdapter.ViewHolder>(chatAdapter);
      ListHeaderHelper.attachHeader(messageList, null, adapter, getTitleBarView(), hashCode());
      messageList.setAdapter(adapter);
      messageList.setNoMore(noMore);
      loadMessages(true);
      // Marks the refresh as running so onRefresh and onLoadMore start no other load until
      // refreshCallback clears the flag.
      refreshing = true;
      swipeRefresh.setRefreshing(true);
    } else {
      // When hidden, the existing adapters are reused and created only if missing.
      if (chatAdapter == null) chatAdapter = new ChatMessageAdapter(this, getActivity(), messages);
      if (adapter == null) {
        adapter = new WrapperAdapter<ChatMessageAdapter.ViewHolder>(chatAdapter);
      }
      adapter.clearHeaders();
      adapter.clearFooters();
      ListHeaderHelper.attachHeader(messageList, null, adapter, getTitleBarView(), hashCode());
      messageList.setAdapter(adapter);
      messageList.setNoMore(noMore);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    chatVisible = true;
  }

  @Override
  public void onStop() {
    super.onStop();
    chatVisible = false;
  }

  @Override
  public void onDestroy() {
    // Pairs with the registration in onCreate.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
    super.onDestroy();
  }

  @Override
  protected final void onHide() {
    super.onHide();
    chatVisible = false;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_send) {
        String text = inputEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
          ToastUtil.show(getActivity(), R.string.sns_msg_can_not_null);
        } else {
          // Clearing the text also disables the send button through the text watcher.
          inputEdit.setText("");
          PrivateMessageInfo info = new PrivateMessageInfo();
          info.content = text;
          info.senderUid = currentUser.uid;
          info.time = 0;
          info.messageId = -1;
          if (pendingMessages == null) pendingMessages = new ArrayList<>();
          OutgoingMessage outgoingMessage = new OutgoingMessage(this, info, 0);
          pendingMessages.add(outgoingMessage);
          if (messages == null) {
            messages = new PrivateMessageList();
          }
          messages.add(0, info);
          chatAdapter.setMessages(messages);
          adapter.notifyDataSetChanged();
          PostApi.sendPrivateMessage(profile.token, currentUser.uid, text, new SendMessageCallback(this, outgoingMessage))
            .submit(getActivity());
        }
    }
  }

  @Override
  public void onRefresh() {
    // Ignored while a refresh runs. Any older-page request still running is cancelled, so its page
    // cannot be appended to the list that the refresh replaces.
    if (!refreshing) {
      refreshing = true;
      if (moreRequest != null) {
        moreRequest.cancel();
        moreRequest = null;
      }
      loadMessages(true);
    }
  }

  @Override
  public final boolean onLoadMore() {
    // Returns true when it starts a load and false while one is already running. With no page
    // loaded yet (pageIndex 0) it runs a full refresh instead of asking for an older page.
    if (!refreshing && !loadingMore) {
      if (pageIndex <= 0) {
        refreshing = true;
        loadMessages(true);
      } else {
        loadingMore = true;
        loadMessages(false);
      }
      return true;
    }
    return false;
  }

  /**
   * needRefresh true asks for page 1 of 20 messages. false asks for page pageIndex + 1, so page 3
   * after two pages.
   */
  private void loadMessages(boolean needRefresh) {
    if (messages == null) messages = new PrivateMessageList();
    if (needRefresh) {
      loadRequest = PostApi.getPrivateMessages(profile.token, currentUser.uid, 1, 20, refreshCallback);
      loadRequest.forceRefresh();
      loadRequest.submit(this);
    } else {
      moreRequest = PostApi.getPrivateMessages(profile.token, currentUser.uid, pageIndex + 1, 20, loadMoreCallback);
      moreRequest.submit(this);
    }
  }

  final void markAsRead() {
    // Sends a read mark for this conversation; a failure gets only the base callback handling.
    PostApi.markMessagesRead(profile.token, currentUser.uid, new ApiCallback<JSONObject>() {
      @Override
      public final void onFailure(int code, Exception e) {
        super.onFailure(code, e);
      }
    }).submit(this);
  }

  /**
   * @return -1 if not in pending list
   */
  public final int indexOfPending(PrivateMessageInfo message) {
    // The result is the matching pending entry's status, not a list position; the first entry
    // whose message equals the argument wins.
    if (pendingMessages != null) {
      for (OutgoingMessage outgoingMessage : pendingMessages) {
        if (outgoingMessage.message.equals(message)) {
          return outgoingMessage.status;
        }
      }
    }
    return -1;
  }

  // Offers to resend or delete a message that could not be sent.
  void showPostFailedDialog(PrivateMessageInfo info, Context context) {
    Long.valueOf(1);
    android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
        .setMessage(R.string.cloud_comments_postfailed_message)
        .setCancelable(true)
        .setPositiveButton(R.string.cloud_comments_postfailed_retry, new PostFailedRetryListener(this, context, info))
        .setNegativeButton(R.string.cloud_delete, new PostFailedDeleteListener(this, info))
        .create();
    // The dialog can also be dismissed with back or an outside touch, which leaves the message and
    // its pending entry unchanged.
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * Handles page 1. It replaces the whole list rather than merging, resets pageIndex to 1 and sets
   * noMore when fewer than 20 come back: 12 messages give noMore true, 20 give false. A null or
   * empty response clears the list.
   */
  private ApiCallback<PrivateMessageList> refreshCallback = new ApiCallback<PrivateMessageList>() {
    @Override
    public final void onSuccess(PrivateMessageList response) {
      super.onSuccess(response);
      pageIndex = 1;
      if (response == null || response.size() == 0) {
        noMore = true;
        if (messages != null) {
          messages.clear();
        }
      } else {
        noMore = response.size() < 20;
        messages = response;
      }
      refreshing = false;
      // The adapter gets the new list even without a view, but screen updates wait for
      // isViewAlive.
      chatAdapter.setMessages(messages);
      if (isViewAlive()) {
        messageList.getAdapter().notifyDataSetChanged();
        messageList.setNoMore(noMore);
        swipeRefresh.setRefreshing(false);
      }
    }

    @Override
    public final void onFailure(int code, Exception e) {
      super.onFailure(code, e);
      refreshing = false;
      if (isViewAlive()) {
        // Shows the list's load-failed state.
        messageList.loadMoreFailed();
        swipeRefresh.setRefreshing(false);
      }
    }

    @Override
    public final void onCancel() {
      super.onCancel();
      refreshing = false;
      if (isViewAlive()) {
        swipeRefresh.setRefreshing(false);
      }
    }
  };
  /**
   * Appends an older page after the existing messages, so it appears at the top of the reversed
   * list. pageIndex rises only for a non-empty page, and an empty one only sets noMore.
   */
  private ApiCallback<PrivateMessageList> loadMoreCallback = new ApiCallback<PrivateMessageList>() {
    @Override
    public final void onSuccess(PrivateMessageList response) {
      super.onSuccess(response);
      if (response == null || response.size() == 0) {
        noMore = true;
      } else {
        pageIndex++;
        noMore = response.size() < 20;
        messages.addAll(response);
      }
      loadingMore = false;
      chatAdapter.setMessages(messages);
      if (isViewAlive()) {
        messageList.getAdapter().notifyDataSetChanged();
        messageList.setNoMore(noMore);
      }
    }

    @Override
    public final void onFailure(int code, Exception e) {
      super.onFailure(code, e);
      // Failure and cancel only clear the flag, so the next onLoadMore can try again.
      loadingMore = false;
    }

    @Override
    public final void onCancel() {
      super.onCancel();
      loadingMore = false;
    }
  };
  /**
   * Handle for the current older-page request, kept so that onRefresh can cancel it.
   */
  private ApiRequest moreRequest;
}
