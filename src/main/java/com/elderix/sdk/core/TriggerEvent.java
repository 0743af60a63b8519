/*
 * Plain data carrier for one trigger occurrence; CooldownGate reads type, triggerKey and campaign
 * to find the campaign's response for that key and type and to publish it.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.model.Campaign;

import java.util.List;

public final class TriggerEvent {
   public TriggerType type;
   public int delaySeconds = 0;
   public int repeatCount = 0;
   public String tag = null;
   public String triggerKey = null;
   public String source = null;
   public String label = null;
   public List<String> allowedIds;
   public List<String> blockedIds;
   public boolean isEnabled = true;
   public boolean isDismissable = false;
   public boolean isActive;
   public Campaign campaign = null;
}
