/*
 * Turns the foreground tracker's lifecycle callbacks into bundles on the manager's EventBus, each
 * tagged with an EventType ordinal under "type". The callbacks cover session start, session end
 * with its duration, activity resume, and all activities paused. Each callback catches any
 * Throwable and logs it, so a failed publish never propagates back into the tracker. Only a failed
 * session-end publish also switches the controller to mode 2.
 */
package com.elderix.sdk.core;

import android.os.Bundle;

import com.elderix.sdk.ui.overlay.AppStateListener;
import com.elderix.sdk.util.Logger;

final class SessionListener implements AppStateListener {
    final AdSdkManager manager;

    SessionListener(AdSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFirstActivityResumed() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.SESSION_START.ordinal());
            this.manager.eventBus.publish(bundle);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public final void onSessionEnded(int time) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.SESSION_END.ordinal());
            // The duration is passed on exactly as the tracker reported it.
            bundle.putInt("duration", time);
            this.manager.eventBus.publish(bundle);
        } catch (Throwable e) {
            Logger.error(e);
            if(this.manager.sdkController != null) {
                this.manager.sdkController.setMode(2);
            }
        }

    }

    @Override
    public final void onActivityResumed() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.ACTIVITY_RESUME.ordinal());
            this.manager.eventBus.publish(bundle);
        } catch (Throwable e) {
            Logger.error(e);
        }

    }

    @Override
    public final void onAllActivitiesPaused() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("type", EventType.ACTIVITY_PAUSE.ordinal());
            this.manager.eventBus.publish(bundle);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
