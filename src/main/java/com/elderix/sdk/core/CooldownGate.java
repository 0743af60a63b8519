/*
 * Rate-limits trigger responses per trigger key and trigger type using the dispatcher's
 * cooldownMillis. tryFire looks up the last fire time for the event's key and type. If there is
 * none, or at least the cooldown has passed, it turns the campaign's TriggerResponse into a Bundle
 * and publishes it on the dispatcher's event sink. It then records the time unless the response is
 * dismissable.
 */
package com.elderix.sdk.core;

import android.os.Bundle;

import com.elderix.sdk.common.CampaignJsonUtils;
import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.actions.TriggerResponse;

import java.util.HashMap;
import java.util.Map;

final class CooldownGate {
   /**
    * Trigger key to trigger type to the millisecond time of the last recorded fire.
    */
   private Map<String, Map<TriggerType, Long>> lastFiredAt;
   final TriggerDispatcher dispatcher;

   public CooldownGate(TriggerDispatcher dispatcher, Campaign campaign) {
      this.dispatcher = dispatcher;
      this.lastFiredAt = new HashMap<>();
   }

   public final void tryFire(TriggerEvent triggerEvent) {
      boolean dismissable = false;
      if(this.lastFiredAt.get(triggerEvent.triggerKey) == null) {
         this.lastFiredAt.put(triggerEvent.triggerKey, new HashMap<TriggerType, Long>());
      }

      Map<TriggerType, Long> lastFiredBy = this.lastFiredAt.get(triggerEvent.triggerKey);
      long now = System.currentTimeMillis();
      // With the default 15000 ms cooldown and a last fire at time 1000, an event at 15999 is
      // blocked (14999 elapsed) and one at 16000 passes.
      if(!lastFiredBy.containsKey(triggerEvent.type) || now - lastFiredBy.get(triggerEvent.type).longValue() >= this.dispatcher.cooldownMillis) {
         // An event with no campaign or no matching response publishes nothing but still records
         // the time, since dismissable stays false.
         if(triggerEvent.campaign != null) {
            TriggerResponse resp = triggerEvent.campaign.getTriggerResponse(triggerEvent.triggerKey, triggerEvent.type);
            if(resp != null) {
               Bundle eventData = CampaignJsonUtils.toBundle(triggerEvent, resp);
               this.dispatcher.eventSink.publish(eventData);
               dismissable = resp.isDismissable();
            }
         }

         // the cooldown is only recorded when the response does not skip it
         if(!dismissable) {
            lastFiredBy.put(triggerEvent.type, Long.valueOf(now));
         }

      }
   }
}
