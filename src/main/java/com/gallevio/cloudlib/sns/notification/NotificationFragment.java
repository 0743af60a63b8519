package com.gallevio.cloudlib.sns.notification;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.MessageInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.MessageInfoList;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.topic.TopicGridFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;

/**
 * The notifications page: the signed-in user's likes, comments, mentions and followers, newest
 * first, under the row of the conversation with the app's team (NotificationAdapter). It loads
 * when first shown and on a pull; a logged-out user sees the tip to log in.
 */
public class NotificationFragment extends MainBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, NotificationActionListener {
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    TextView tipView;
    NotificationAdapter adapter;
    MessageInfoList notifications;
    private ApiRequest<MessageInfoList> request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudlib_fragment_notification, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.notification_swipe);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.notification_list);
        tipView = (TextView) view.findViewById(R.id.notification_tip);
        adapter = new NotificationAdapter(this, listView, notifications, this);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void onShow(boolean reload) {
        if (reload || notifications == null) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        if (!KeyboardUtil.isLoggedIn(getActivity())) {
            refreshLayout.setRefreshing(false);
            showTip(R.string.cloud_notification_tip);
            return;
        }
        if (request != null) {
            return;
        }
        ProfileInfo profile = ProfileManager.getInstance(getActivity()).getProfileInfo();
        refreshLayout.setRefreshing(true);
        request = PostApi.getNotifications(profile.token, profile.selfInfo.uid, new ApiCallback<MessageInfoList>() {
            @Override
            public void onSuccess(MessageInfoList result) {
                request = null;
                notifications = result;
                if (isViewAlive()) {
                    refreshLayout.setRefreshing(false);
                    adapter.setMessages(result);
                    adapter.notifyDataSetChanged();
                    showTip(adapter.getCount() == 0 ? R.string.cloud_notification_prompt : 0);
                }
            }

            @Override
            public void onFailure(int code, Exception e) {
                request = null;
                if (isViewAlive()) {
                    refreshLayout.setRefreshing(false);
                    if (adapter.getCount() == 0) {
                        showTip(R.string.cloud_notification_refresh_failed);
                    } else {
                        showError(R.string.cloud_notification_refresh_failed, false, true);
                    }
                }
            }
        });
        request.submit(this);
    }

    /** Shows the tip text in place of the list; 0 shows the list. */
    private void showTip(int textRes) {
        setViewVisibility(tipView, textRes == 0 ? View.GONE : View.VISIBLE);
        if (textRes != 0) {
            tipView.setText(textRes);
        }
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        super.onDestroyView();
    }

    /**
     * Taps on a row's avatar, name, post picture or the team row. The team row opens the chat with
     * the team, a post picture the post with its comments, the avatar or name (id 4097) the user's
     * profile (their tag is the row).
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.priv_msg_enter && notifications != null) {
            showFragment(ChatFragment.newInstance(notifications.privateMessages, 0), true);
        } else if (v.getId() == R.id.followPics && adapter.getItem((Integer) v.getTag()) instanceof MessageInfo) {
            showPost((MessageInfo) adapter.getItem((Integer) v.getTag()));
        } else if ((v.getId() == R.id.userPhoto || v.getId() == 4097) && adapter.getItem((Integer) v.getTag()) instanceof MessageInfo) {
            UserInfo user = ((MessageInfo) adapter.getItem((Integer) v.getTag())).userInfo;
            OtherProfileFragment profile = OtherProfileFragment.newInstance(user.uid, user.nickname, user.avatar);
            profile.setHeaderEnabled(true);
            showFragment(profile, true);
        }
    }

    /** A tag in a notification opens its topic page. */
    @Override
    public void onHashtagClick(String tag) {
        TopicGridFragment topic = new TopicGridFragment();
        topic.setQuery(tag, "Notification_[tag]_Page");
        showFragment(topic, true);
    }

    /** A mention in a notification opens the post it was made on, as the row's picture does (user is the row's user). */
    @Override
    public void onMentionClick(UserInfo user, String userId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MessageInfo && ((MessageInfo) item).userInfo == user && ((MessageInfo) item).post != null) {
                showPost((MessageInfo) item);
                return;
            }
        }
    }

    /** The post of a row, with its comments. */
    private void showPost(MessageInfo message) {
        PostDetailFragment detail = new PostDetailFragment();
        detail.setPostData(null, message.post.id, getString(R.string.cloud_post_detail_title));
        showFragment(detail, true);
    }
}
