/*
 * A mutable holder of campaign settings with public fields and no constructor or methods, so each
 * field stays at Java's default of 0, false or null until set.
 */
package com.elderix.sdk.campaign;

import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.TagGroups;

import org.json.JSONObject;

public final class CampaignConfig {

	public int type;

	public boolean enabled;

	public long duration;

	public TagGroups placement;

	public AdGroup geo;

	public int priority;

	public double weight;

	public long startTime;

	public long endTime;

	public int maxCount;

	public int maxSize;

	public String title;

	public String description;

	public String[] urls;

	public double ratio;

	public int retryCount;

	public JSONObject extra;
}
