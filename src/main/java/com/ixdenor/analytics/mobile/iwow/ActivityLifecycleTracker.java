/*
 * Holds weak references to an Activity and its Application together with the Session. On register
 * it installs a LifecycleCallbacks object built around this tracker on that Application, so the
 * Application's activity lifecycle events reach the callbacks. register reads the Application
 * through its weak reference directly, so it needs the Application to still be reachable.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

final class ActivityLifecycleTracker implements ActivityTracker {
    private boolean listening;
    final Session session;
    /**
     * Weak references let the Activity and Application be garbage-collected while this tracker is
     * still held elsewhere.
     */
    final WeakReference<Activity> activity;
    final WeakReference<Application> application;
    boolean registered;

    ActivityLifecycleTracker(Activity activity, Session session) {
        if(session.isDebugEnabled()) {
            String description = activity != null ? activity.getClass() + "@" + activity.hashCode() : "null";
            new StringBuilder("Listening to Activity: ").append(description);
        }

        // The Application is read from the activity here, so the activity argument must be
        // non-null even though the debug description above handles null.
        this.application = new WeakReference(activity.getApplication());
        this.activity = new WeakReference(activity);
        this.session = session;
        this.listening = false;
    }

    @Override
    public final boolean isRegistered() {
        return this.registered;
    }

    @Override
    public final void register() {
        // Callbacks are installed only while listening is false, and the constructor starts it at
        // false.
        if(!this.listening) {
            LifecycleCallbacks callbacks = new LifecycleCallbacks(this);
            ((Application) this.application.get()).registerActivityLifecycleCallbacks(callbacks);
        }
    }

    @Override
    public final Activity getActivity() {
        return (Activity)this.activity.get();
    }
}
