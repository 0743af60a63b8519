/*
 * Listens to every activity of the application but acts only on the one owner.getActivity returns.
 * Resume sets owner.registered true and pause sets it false. When that activity is destroyed, or
 * the owner no longer holds one, the callbacks clear registered and remove themselves from the
 * application.
 */
package com.ixdenor.analytics.mobile.iwow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Marks the tracked activity registered while it is resumed, and stops listening once it is
 * destroyed.
 */
final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final ActivityLifecycleTracker owner;

    LifecycleCallbacks(ActivityLifecycleTracker owner) {
        this.owner = owner;
    }

    private boolean isOwn(Activity activity) {
        // Compared by identity; a null activity never matches.
        return activity != null && activity == owner.getActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isOwn(activity)) {
            owner.registered = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isOwn(activity)) {
            owner.registered = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Once the owner's activity is gone, any destroy event ends listening.
        if (isOwn(activity) || owner.getActivity() == null) {
            owner.registered = false;
            // The application is held weakly; if it is gone, unregistering is skipped.
            Application app = owner.application.get();
            if (app != null) {
                app.unregisterActivityLifecycleCallbacks(this);
            }
        }
    }
}
