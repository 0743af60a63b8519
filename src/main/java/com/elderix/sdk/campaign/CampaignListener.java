/*
 * A callback interface with two methods: one takes a single updated campaign, the other takes no
 * arguments.
 */
package com.elderix.sdk.campaign;

import com.elderix.sdk.model.Campaign;

public abstract interface CampaignListener
{
  public abstract void onCampaignUpdated(Campaign campaign);

  public abstract void onUpdate();
}
