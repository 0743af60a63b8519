/*
 * Runs the feed card that shows suggested friends in a horizontal list, with a close button, a
 * "new" dot and usage reports. The constructor finds the views and wires the close button. When
 * clicked, the button saves a disabled flag and the close time in AppPreferences, hides the card
 * and clears friendList. setFriendList has to be called before bindData, which hides the card when
 * no list is set and otherwise shuffles the list and hands it to suggestView. Each report is
 * posted to BackgroundThread and sets the shared static LoginStats.loginSource right before it is
 * built.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.common.utils.BackgroundThread;
import com.gallevio.baselib.hlistview.AbsHListView;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.hlistview.HListScrollListener;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.stats.LoginStats;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.topic.FacebookSuggestFriendItemItem;

import java.util.Collections;

import comroidapp.baselib.util.DebugLogger;

public final class FacebookFriendSuggestHolder extends BaseFeedHolder {

    /**
     * Set once from the constructor argument and read by the report runnables. bindData's own
     * position parameter goes only to the base class and never changes this value.
     */
    int position = 0;
    protected FacebookSuggestFriendItemItem suggestView;
    /**
     * A null list makes bindData hide the card and its divider instead of binding.
     */
    private BannerUserList friendList = null;
    private MainBaseFragment fragment;
    View driverView;
    HListView activityList;
    private ImageView newDotView;

    public FacebookFriendSuggestHolder(View view, MainBaseFragment fragment, int position) {
        super(view);
        this.fragment=fragment;
        if (suggestView == null) {
            suggestView = view.findViewById(R.id.facebook_suggest);
            // The suggest view gets the constructor's position, the same value the reports use.
            suggestView.setPositionForReport(position);
        }
        if (driverView == null) {
            driverView = view.findViewById(R.id.driver);
        }
        if (newDotView == null) {
            // The new dot and the horizontal list are looked up inside suggestView, not in the
            // root view.
            newDotView = suggestView.findViewById(R.id.search_newIcon);
        }
        if (activityList == null) {
            activityList = suggestView.findViewById(R.id.activity_list);
        }

        TextView closeButton = suggestView.findViewById(R.id.friend_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().putBoolean("fb_friends_suggest", false);
                // The time is taken on the click thread before the report is posted, so the saved
                // close time is the moment of the click.
                final Long closeTime = System.currentTimeMillis();
                BackgroundThread.post(new Runnable() {
                    public void run() {
                        // LoginStats.loginSource is static and shared, so it is set right before each
                        // report is built.
                        LoginStats.loginSource = 4;
                        new LoginStats((byte) 6, position).report();
                    }
                });
                AppPreferences.getInstance().putLong("fb_friends_suggest_close_time",closeTime);
                suggestView.setVisibility(View.GONE);
                driverView.setVisibility(View.GONE);
                // Clearing the list means a later bindData on this holder hides the card instead
                // of showing it again.
                suggestView.removeAllViews();
                setFriendList(null);
            }
        });
        this.position = position;
        DebugLogger.log("constructor");
    }

    @Override
    public void onVisible(final boolean isFirst) {
        super.onVisible(isFirst);
        // A report is posted on every call, whether isFirst is true or false.
        BackgroundThread.post(new Runnable() {
            public void run() {
                LoginStats.loginSource = 4;
                new LoginStats((byte) 1, position).report();
            }
        });
    }

    @Override
    public void bindData(int position, FeedItemHost host) {
        super.bindData(position, host);
        // Local copies are used because the scroll listener's runnable captures posi, and Java
        // only lets anonymous classes capture effectively final locals.
        BannerUserList list = friendList;
        int posi = this.position;
        if (suggestView != null) {
            if (list == null) {
                suggestView.setVisibility(View.GONE);
                if (driverView != null) {
                    driverView.setVisibility(View.GONE);
                }
            } else {
                // The shuffle reorders the caller's list in place, so each bind shows a new order
                // and the list has to be mutable.
                Collections.shuffle(list);
                suggestView.bind(list, fragment,activityList, newDotView,driverView);
                suggestView.setVisibility(View.VISIBLE);
                driverView.setVisibility(View.VISIBLE);
                // The open time is saved on every bind that shows the card.
                AppPreferences.getInstance().putLong("fb_follow_card_open_time", System.currentTimeMillis());
                // The dot lasts for one bind only. If the flag is true and the dot is hidden, the
                // dot is shown and the flag cleared. The next bind finds it visible and hides it.
                if (newDotView != null && newDotView.getVisibility() == View.VISIBLE) {
                    newDotView.setVisibility(View.GONE);
                    AppPreferences.getInstance().putBoolean("fb_follow_new_dot", false);
                } else {
                    if (AppPreferences.getInstance().getBoolean("fb_follow_new_dot", false) && newDotView != null) {
                        newDotView.setVisibility(View.VISIBLE);
                        AppPreferences.getInstance().putBoolean("fb_follow_new_dot", false);
                    }
                }

                // Reports when the user scrolled the suggestion list further to the right
                activityList.setOnScrollListener(new HListScrollListener() {
                    int lastPosition = 0;

                    @Override
                    public void onScrollStateChanged(AbsHListView view, int scrollState) {
                        // State 1 records where the scroll starts and state 0 compares where it
                        // ends. For example, a last visible position of 3 at the start and 5 at
                        // the end posts a report. Starting at 0 never reports.
                        if (scrollState == 1) {
                            lastPosition = activityList.getLastVisiblePosition();
                        } else if (scrollState == 0) {
                            int currentPosition = activityList.getLastVisiblePosition();
                            if (lastPosition != 0 && currentPosition > lastPosition) {

                                BackgroundThread.post(new Runnable() {
                                    public void run() {
                                        LoginStats.loginSource = 4;
                                        new LoginStats((byte) 2, posi).report();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
            }
        }
        DebugLogger.log("onBindViewHolder");
    }

    public void setFriendList(BannerUserList list) {
        friendList = list;
    }

}
