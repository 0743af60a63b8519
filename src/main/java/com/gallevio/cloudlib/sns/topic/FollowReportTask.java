/*
 * Runnable tied to a FollowClickListener; it sets the shared login source to 4, then sends a
 * LoginStats report carrying the report position of the listener's item.
 */
package com.gallevio.cloudlib.sns.topic;

import com.gallevio.baselib.stats.LoginStats;

final class FollowReportTask implements Runnable {
    final FollowClickListener listener;

    FollowReportTask (FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run () {
        LoginStats.loginSource = 4;
        new LoginStats ((byte)7, listener.item.reportPosition).report ();
    }
}
