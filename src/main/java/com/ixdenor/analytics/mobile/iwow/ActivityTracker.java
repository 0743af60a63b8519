package com.ixdenor.analytics.mobile.iwow;

import android.app.Activity;

/** Follows the activity an ad is shown in. */
interface ActivityTracker {
    boolean isRegistered();

    void register();

    Activity getActivity();
}
