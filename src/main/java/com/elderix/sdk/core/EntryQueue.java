/*
 * Named list of ScheduleEntry items with unique ids, kept sorted by expiry time. addEntry ignores
 * an id already present, stamps the new entry's expiry and re-sorts the list. removeEntry drops
 * the first entry with a matching id.
 */
package com.elderix.sdk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class EntryQueue {
   public String name;
   public List<ScheduleEntry> entries;
   final CampaignRequestManager manager;

   public EntryQueue(CampaignRequestManager manager, String name) {
      this.manager = manager;
      this.name = null;
      this.entries = null;
      this.name = name;
      this.entries = new ArrayList<>();
   }

   public final void addEntry(ScheduleEntry entry) {
      for(ScheduleEntry item : this.entries) {
         if(item.id.equals(entry.id)) {
            return;
         }
      }

      long now = System.currentTimeMillis();
      // entries with a positive validDays expire one day from now
      entry.expiresAt = (entry.validDays > 0 ? 86400000 : 0) + now;
      this.entries.add(entry);
      // Ascending expiresAt, e.g. an entry with validDays 0 added at time T gets T and sorts ahead
      // of one with validDays 3 added at T, which gets T plus 86400000.
      Collections.sort(this.entries, new Comparator<ScheduleEntry>() {
         @Override
         public int compare(ScheduleEntry lhs, ScheduleEntry rhs) {
            return lhs.expiresAt < rhs.expiresAt?-1:(lhs.expiresAt == rhs.expiresAt?0:1);
         }
      });
   }

   public final void removeEntry(ScheduleEntry entry) {
      for(ScheduleEntry item : this.entries) {
         if(item.id.equals(entry.id)) {
            this.entries.remove(item);
            // Leaving the loop right after the removal ends the iteration over the changed list.
            break;
         }
      }
   }
}
