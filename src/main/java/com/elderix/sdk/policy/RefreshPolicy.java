/*
 * Contract deciding from two campaigns and two times whether to refresh.
 */
package com.elderix.sdk.policy;

import com.elderix.sdk.model.Campaign;

public interface RefreshPolicy {
	boolean shouldRefresh( Campaign campaign, Campaign current, long observeRange, long lastUpdate );
}
