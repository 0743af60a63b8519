/*
 * Listener for schedule status codes and for campaigns the schedule delivers.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;

public interface ScheduleListener {
   void onStatus(int status);

   void onCampaign(Campaign campaign);
}
