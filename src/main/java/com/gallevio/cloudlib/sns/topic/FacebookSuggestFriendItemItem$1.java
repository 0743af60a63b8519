package com.gallevio.cloudlib.sns.topic;

import com.gallevio.baselib.stats.LoginStats;

/**
 * Stats event posted from followUser on a background thread; it reports the position last set
 * through setPositionForReport.
 */
final class FacebookSuggestFriendItemItem$1 implements Runnable {
        final FacebookSuggestFriendItemItem item;

        FacebookSuggestFriendItemItem$1(FacebookSuggestFriendItemItem item) {
            this.item = item;
        }

        @Override
        public final void run() {
            LoginStats.eventType = 4;
            new LoginStats((byte) 3, item.reportPosition).report();
        }
    }
