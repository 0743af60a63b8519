/*
 * Routes trigger events to one CooldownGate per trigger name, created on first use, so each
 * trigger keeps its own last-fired times. All gates read cooldownMillis, which is 15 seconds
 * unless setCooldownMillis changes it, and publish through eventSink.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public final class TriggerDispatcher {
   private SdkConfig settings = null;
   EventBus eventSink = null;
   private Map<String, CooldownGate> triggers = null;
   long cooldownMillis = 15000L;

   public TriggerDispatcher(SdkConfig settings, EventBus eventSink) {
      this.settings = settings;
      this.eventSink = eventSink;
      this.triggers = new HashMap<>();
   }

   /**
    * A new value applies to every existing gate on its next check, since gates read it from this
    * dispatcher.
    */
   public final void setCooldownMillis(long cooldownMillis) {
      this.cooldownMillis = cooldownMillis;
   }

   public final void dispatch(String trigger, TriggerEvent event) {
      if(this.triggers.get(trigger) == null) {
         // The gate is built from the first event seen for this trigger name and reused
         // afterwards.
         this.triggers.put(trigger, new CooldownGate(this, event.campaign));
      }

      ((CooldownGate)this.triggers.get(trigger)).tryFire(event);
   }
}
