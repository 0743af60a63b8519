/*
 * WrapperFactory that builds a VideoAdTracker from the config's ad unit id, the activity tracker
 * and the session. create always returns a present Optional, so a BufferedInvocationHandler using
 * this factory gets a delegate unless construction throws.
 */
package com.ixdenor.analytics.mobile.iwow;

import com.ixdenor.analytics.mobile.iwow.util.functional.Optional;

final class VideoAdTrackerFactory implements WrapperFactory<VideoTracker> {
    final ActivityTracker activityTracker;
    final AdConfig config;
    final Session session;

    VideoAdTrackerFactory(AdConfig config, ActivityTracker activityTracker, Session session) {
        this.config = config;
        this.activityTracker = activityTracker;
        this.session = session;
    }

    @Override
    public final Optional<VideoTracker> create() {
        return Optional.of(new VideoAdTracker(this.config.adUnitId, this.activityTracker, this.session));
    }
}
