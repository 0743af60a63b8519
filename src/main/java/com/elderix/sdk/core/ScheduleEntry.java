/*
 * Mutable record for one scheduled campaign request, tied to its manager; EntryQueue compares ids
 * to reject duplicates and sorts by expiresAt.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.policy.Marker;
import com.torrobex.sdk.RequestInfo;

final class ScheduleEntry {
   public String id;
   public String url;
   public int retryCount;
   public int validDays;
   public long expiresAt;
   public Marker resource;
   public RequestInfo requestInfo;
   public Object payload;
   final CampaignRequestManager owner;

   ScheduleEntry(CampaignRequestManager owner) {
      this.owner = owner;
   }
}
