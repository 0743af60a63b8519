/*
 * Holds a campaign's parsed delivery rules. These are the start and end dates and the deadline in
 * milliseconds, the hours it may run, the impression count, the country whitelist and blacklist,
 * and the timezone mode. fromJson returns null when start_date, end_date or impressions are
 * missing or malformed, and also when is_user_tz is present without a numeric tz_offset. Hours
 * come from per-day bitmasks when week_time_slots exists; otherwise they come from a single
 * 24-character daily pattern. isSlotEnabled uses whichever form is present.
 */
package com.elderix.sdk.model;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.elderix.sdk.util.Logger;

public final class DisplaySchedule {

    /**
     * The low 24 bits are set, one per hour, so a weekly entry that is not an int enables every
     * hour.
     */
    private final int mask = 0xffffff;

    private long startDate = 0;
    private long endDate = 0;
    private String dayPattern = null;
    private JSONArray weekTimeSlots = null;
    private int impressions = 0;
    private boolean userTimezone = true;
    private float tzOffset = 0;
    /**
     * -1 means no deadline was given.
     */
    private long deadline = -1;  // in ms

    /**
     * Null means no constraint of that kind, and an empty JSON list is also kept as null.
     */
    private Set<Integer> whitelist = null;
    private Set<Integer> blacklist = null;

    public DisplaySchedule(long startDate, long endDate, String dayPattern, JSONArray weekTimeSlots,
                           int impressions, Set<Integer> whitelist, Set<Integer> blacklist,
                           boolean userTimezone, float tzOffset, long deadline) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.dayPattern = dayPattern;
        if (this.dayPattern == null) {
            // Character index is the hour of day, and '1' enables that hour.
            this.dayPattern = "111111111111111111111111";  // every hour enabled
        }
        this.weekTimeSlots = weekTimeSlots;
        this.impressions = impressions;
        this.whitelist = whitelist;
        this.blacklist = blacklist;
        this.userTimezone = userTimezone;
        this.tzOffset = tzOffset;
        this.deadline = deadline;
    }

    public static DisplaySchedule fromJson(JSONObject json) {
        DisplaySchedule model = null;
        try {
            // The JSON holds seconds, converted here to milliseconds, so 1 becomes 1000.
            long startDate = json.getLong("start_date") * 1000;
            long endDate = json.getLong("end_date") * 1000;
            String dayPattern = json.optString("time_slots", null);
            JSONArray weekTimeSlots = json.optJSONArray("week_time_slots");
            int impressions = json.getInt("impressions");
            long deadline = -1;
            if (json.has("deadline")) {
                // A present but non-numeric deadline yields 0 rather than -1.
                deadline = json.optLong("deadline") * 1000;
            }

            // Country constraints (Geographic constraints)
            Set<Integer> whitelist = null;
            Set<Integer> blacklist = null;
            if (json.has("geographic_constraints")) {
                JSONObject geo = json.getJSONObject("geographic_constraints");
                if (geo.has("whitelist")) {
                    JSONArray list = geo.getJSONArray("whitelist");
                    // Empty arrays leave the set null, so callers cannot tell an empty list from a
                    // missing one.
                    if (list.length() > 0) {
                        whitelist = new HashSet<Integer>(list.length());
                        for (int i = 0; i < list.length(); i++) {
                            whitelist.add(list.getInt(i));
                        }
                    }
                }
                if (geo.has("blacklist")) {
                    JSONArray list = geo.getJSONArray("blacklist");
                    if (list.length() > 0) {
                        blacklist = new HashSet<Integer>(list.length());
                        for (int i = 0; i < list.length(); i++) {
                            blacklist.add(list.getInt(i));
                        }
                    }
                }
            }

            boolean userTimezone = true;
            float tzOffset = 0;
            if (json.has("is_user_tz")) {
                // Only the value 1 selects the user's timezone; once the flag exists, a missing or
                // non-numeric tz_offset throws and fromJson returns null.
                userTimezone = json.getInt("is_user_tz") == 1;
                tzOffset = Float.valueOf(json.getString("tz_offset"));
            }
            model = new DisplaySchedule(startDate, endDate, dayPattern,
                    weekTimeSlots, impressions, whitelist, blacklist,
                    userTimezone, tzOffset, deadline);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return model;
    }

    /**
     * @return the deadline
     */
    public final long getDeadline() {
        return deadline;
    }

    /**
     * @return the startDate
     */
    public final long getStartDate() {
        return startDate;
    }

    /**
     * @return the endDate
     */
    public final long getEndDate() {
        return endDate;
    }

    /**
     * Hour is expected in 0..23. In the daily-pattern form, an hour beyond the string's length
     * throws. In the weekly form, a mask of 5 (binary 101) enables hours 0 and 2 only.
     */
    public final boolean isSlotEnabled(int dayOffset, int hour) {
        boolean enabled = false;
        if (weekTimeSlots == null) {
            if (dayPattern != null) {
                enabled = (dayPattern.charAt(hour) == '1');
            }
        } else {
            // A day offset outside the weekly array disables the slot instead of falling back to
            // the daily pattern.
            if (dayOffset >= 0 && dayOffset < weekTimeSlots.length()) {
                int slots = weekTimeSlots.optInt(dayOffset, mask);
                enabled = ((slots & (1 << hour)) != 0);
            }
        }
        return enabled;
    }

    /**
     * @return the whitelist
     */
    public final Set<Integer> getWhitelist() {
        return whitelist;
    }

    /**
     * @return the blacklist
     */
    public final Set<Integer> getBlacklist() {
        return blacklist;
    }

    /**
     * @return the userTimezone
     */
    public final boolean isUserTimezone() {
        return userTimezone;
    }

    /**
     * @return the tzOffset
     */
    public final float getTzOffset() {
        return tzOffset;
    }

}
