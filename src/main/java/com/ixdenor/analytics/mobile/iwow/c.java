package com.ixdenor.analytics.mobile.iwow;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * The tracker factory (its class name is what hosts look up to see whether the tracker is
 * bundled). create starts the session for an activity; video trackers are proxies that hold
 * calls back while the session is off.
 */
public final class c {
    private final ActivityTracker activityTracker;
    private final Session session;

    private c(Activity activity, Session session) {
        this.session = session;
        this.activityTracker = new ActivityLifecycleTracker(activity, session);
    }

    public static c create(Activity activity) {
        if (activity == null) {
            return null;
        }
        Session session = Session.get();
        c factory = new c(activity, session);
        session.setState(PlaybackState.ON);
        return factory;
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker(webView);
    }

    public NativeDisplayTracker createNativeDisplayTracker(View view, String partnerCode) {
        return new NativeDisplayTracker(view, partnerCode);
    }

    public VideoTracker createVideoTracker(AdConfig config) {
        return BufferedInvocationHandler.create(session, new VideoAdTrackerFactory(config, activityTracker, session),
                new VideoAdTrackerTypeProvider());
    }
}
