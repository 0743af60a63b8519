/*
 * An expiry entry for one parked request: its key pairs the group with the request id, and once
 * the deadline is reached, reset hands the request back to the manager's retryQueuedRequest for
 * that same group and id.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.policy.Expirable;

/**
 * The deadline of a request parked in a group's queue: it is retried once more, then answered.
 */
final class DelayedCallback implements Expirable {
    final CampaignRequestManager manager;
    final String groupId;
    final long deadline;
    final String requestId;

    DelayedCallback(CampaignRequestManager manager, String groupId, long deadline, String requestId) {
        this.manager = manager;
        this.groupId = groupId;
        this.deadline = deadline;
        this.requestId = requestId;
    }

    @Override
    public final String getKey() {
        return "parked_" + groupId + "_" + requestId;
    }

    @Override
    public final long getTimeout() {
        return deadline;
    }

    @Override
    public final boolean isExpired(long timestamp) {
        // The test is inclusive, so a timestamp equal to the deadline already counts as expired.
        return timestamp >= deadline;
    }

    @Override
    public final void reset() {
        manager.retryQueuedRequest(groupId, requestId);
    }
}
