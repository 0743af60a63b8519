package com.elderix.sdk.core.targeting;

import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.policy.RefreshPolicy;

/**
 * A shown campaign is replaced when there is none, when another campaign stands in its place, or
 * once it has been observed for longer than the range since its last update.
 */
public final class DefaultRefreshPolicy implements RefreshPolicy {
	@Override
	public final boolean shouldRefresh( Campaign campaign, Campaign current, long observeRange, long lastUpdate ) {
		if ( current == null || campaign == null ) {
			return current != campaign;
		}
		if ( current.getId() == null || !current.getId().equals( campaign.getId() ) ) {
			return true;
		}
		return System.currentTimeMillis() - lastUpdate > observeRange;
	}
}
