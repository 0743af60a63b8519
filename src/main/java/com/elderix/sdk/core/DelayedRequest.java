/*
 * Holds every argument of a deferred manager request so that it can be replayed later. When reset
 * runs, it calls doRequest again with the same request id, placement, index, callback, marker,
 * request info and silent flag. The timeout it passes is the time left until the deadline, not the
 * original timeout.
 */
package com.elderix.sdk.core;

import android.os.SystemClock;

import com.elderix.sdk.policy.Expirable;
import com.elderix.sdk.policy.Marker;
import com.torrobex.sdk.RequestInfo;

/**
 * A request held while the config updates: it runs when the queue is flushed (the update
 * finished) or its deadline passes, with what is left of its timeout.
 */
final class DelayedRequest implements Expirable {
    final CampaignRequestManager manager;
    final long startTime;
    final long timeout;
    final String requestId;
    final String placementId;
    final int index;
    final ResultCallback callback;
    final Marker cacheEntry;
    final RequestInfo requestInfo;
    final boolean silent;
    /**
     * The deadline is in SystemClock.elapsedRealtime milliseconds, because reset subtracts that
     * clock from it.
     */
    final long deadline;

    DelayedRequest(CampaignRequestManager manager, long startTime, long timeout, String requestId, String placementId, int index,
                   ResultCallback callback, Marker cacheEntry, RequestInfo requestInfo, boolean silent, long deadline) {
        this.manager = manager;
        this.startTime = startTime;
        this.timeout = timeout;
        this.requestId = requestId;
        this.placementId = placementId;
        this.index = index;
        this.callback = callback;
        this.cacheEntry = cacheEntry;
        this.requestInfo = requestInfo;
        this.silent = silent;
        this.deadline = deadline;
    }

    @Override
    public final String getKey() {
        return "request_" + requestId;
    }

    @Override
    public final long getTimeout() {
        return deadline;
    }

    @Override
    public final boolean isExpired(long timestamp) {
        return timestamp >= deadline;
    }

    @Override
    public final void reset() {
        // What is left is clamped at zero: with a deadline of 5000 and the clock at 5300, the
        // replay gets a timeout of 0 rather than -300.
        long left = Math.max(0L, deadline - SystemClock.elapsedRealtime());
        manager.doRequest(requestId, placementId, index, callback, cacheEntry, left, requestInfo, silent, false);
    }
}
