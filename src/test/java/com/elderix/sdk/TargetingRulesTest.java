/*
 * Exercises CampaignFilter and CapManager on campaigns built from JSON. The rules covered are
 * frequency caps per label and window, cap counts persisted through CapConfigSource, the date
 * range and hourly slots of a schedule, a geographic whitelist, a lifetime cap, spacing since the
 * last showing and membership in the ad list. campaignJson gives a campaign valid from a day
 * before now to a day after, with the cap label daily, and tests add fields to it. now is fixed
 * per test instance, so every check in a test uses the same clock.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elderix.sdk.campaign.CapConfigSource;
import com.elderix.sdk.core.targeting.CampaignFilter;
import com.elderix.sdk.core.targeting.CapManager;
import com.elderix.sdk.core.targeting.CapState;
import com.elderix.sdk.model.Campaign;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TargetingRulesTest {
    /**
     * A day in milliseconds; campaignJson divides by 1000 because start_date and end_date are
     * given in seconds.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final long now = System.currentTimeMillis();
    private final List<String> adList = Arrays.asList("1");
    private CapManager caps;

    @Before
    public void setUp() {
        // The manager is rebuilt before each test so no in-memory cap counts carry over.
        caps = new CapManager(new CapConfigSource(RuntimeEnvironment.getApplication()));
    }

    private JSONObject campaignJson() throws Exception {
        JSONObject schedule = new JSONObject()
                .put("start_date", (now - DAY) / 1000)
                .put("end_date", (now + DAY) / 1000)
                .put("impressions", 100);
        return new JSONObject()
                .put("id", "c1").put("ad_id", 1).put("type", "STANDARD")
                .put("schedule", schedule)
                .put("ad_group", new JSONObject().put("cap_labels", new JSONArray().put("daily")));
    }

    @Test
    public void cappedCampaignIsNotServedUntilItsWindowEnds() throws Exception {
        Campaign c = Campaign.fromJson(campaignJson());
        Map<Integer, CapState> windows = new HashMap<>();
        // A 60-second window under the label daily that allows 2 impressions.
        windows.put(60, new CapState("daily", 60, 2));
        caps.replaceCaps("daily", windows);

        // Ad id 1 is in adList and the schedule is current, so only the cap can decide the result
        // here.
        assertFalse(CampaignFilter.isFilteredOut(c, now, 0, 7, false, adList, caps));
        caps.recordImpressions(1, Collections.singleton("daily"), now);
        assertFalse(CampaignFilter.isFilteredOut(c, now, 0, 7, false, adList, caps));
        caps.recordImpressions(1, Collections.singleton("daily"), now);
        // The second impression brings the count to the limit of 2, so one second later the
        // campaign is filtered.
        assertTrue(CampaignFilter.isFilteredOut(c, now + 1000, 0, 7, false, adList, caps));
        // the 60 s window is over: served again
        assertFalse(CampaignFilter.isFilteredOut(c, now + 61000, 0, 7, false, adList, caps));
    }

    @Test
    public void capCountsSurviveARestart() throws Exception {
        Map<Integer, CapState> windows = new HashMap<>();
        // A 3600-second window with a limit of 1, so a single impression caps it.
        windows.put(3600, new CapState("daily", 3600, 1));
        caps.replaceCaps("daily", windows);
        caps.recordImpressions(1, Collections.singleton("daily"), now);

        CapManager reloaded = new CapManager(new CapConfigSource(RuntimeEnvironment.getApplication()));
        // loadFromConfig reads back the counts the first manager stored, so both the count and the
        // capped state survive.
        reloaded.loadFromConfig();
        assertEquals(1, reloaded.get("daily").get(3600).getImpressionCount());
        assertTrue(reloaded.get("daily").get(3600).isCapped(now + 1000));
    }

    @Test
    public void campaignOutsideItsScheduleIsNotServed() throws Exception {
        JSONObject json = campaignJson();
        assertTrue(CampaignFilter.isInActiveSchedule(Campaign.fromJson(json), now));
        assertFalse(CampaignFilter.isInActiveSchedule(Campaign.fromJson(json), now + 2 * DAY));

        // hours given in GMT+0: only the hour after the current one is on
        java.util.Calendar gmt = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        gmt.setTimeInMillis(now);
        int hour = gmt.get(java.util.Calendar.HOUR_OF_DAY);
        char[] slots = "000000000000000000000000".toCharArray();
        // Only slot (hour + 1) % 24 is on; for example, at 23:xx GMT that is slot 0, so now is off
        // and now plus one hour is on.
        slots[(hour + 1) % 24] = '1';
        json.getJSONObject("schedule").put("time_slots", new String(slots)).put("is_user_tz", 0).put("tz_offset", "0");
        assertFalse(CampaignFilter.isInActiveSchedule(Campaign.fromJson(json), now));
        assertTrue(CampaignFilter.isInActiveSchedule(Campaign.fromJson(json), now + 3600 * 1000));
    }

    @Test
    public void placementTargetingAndLifetimeCap() throws Exception {
        JSONObject json = campaignJson();
        json.getJSONObject("schedule").put("geographic_constraints",
                new JSONObject().put("whitelist", new JSONArray().put(7)));
        Campaign c = Campaign.fromJson(json);
        assertFalse(CampaignFilter.isFilteredOut(c, now, 0, 7, false, adList, caps));
        assertTrue(CampaignFilter.isFilteredOut(c, now, 0, 8, false, adList, caps));

        // served_count and impression_count both equal the lifecycle_cap of 3, which filters the
        // campaign and makes it ineligible for 7.
        json.put("lifecycle_cap", 3).put("served_count", 3).put("impression_count", 3);
        assertTrue(CampaignFilter.isFilteredOut(Campaign.fromJson(json), now, 0, 7, false, adList, caps));
        assertFalse(CampaignFilter.isEligibleForSlot(Campaign.fromJson(json), 7));
    }

    @Test
    public void campaignShownTooRecentlyOrOffTheAdListIsFiltered() throws Exception {
        JSONObject json = campaignJson().put("last_shown_time", now - 5000);
        Campaign c = Campaign.fromJson(json);
        // The campaign was shown 5000 ms ago, so a 10000 ms minimum gap filters it and a 1000 ms
        // gap does not. An ad list without "1" filters it regardless.
        assertTrue(CampaignFilter.isFilteredOutDefault(c, now, 10000, 7, adList, caps));
        assertFalse(CampaignFilter.isFilteredOutDefault(c, now, 1000, 7, adList, caps));
        assertTrue(CampaignFilter.isFilteredOutDefault(c, now, 1000, 7, Arrays.asList("other"), caps));
        // Only tags that are in the given set appear, in brackets: b is kept, and z, which the
        // campaign lacks, does not appear.
        assertEquals("[b]", CampaignFilter.buildTagString(
                Campaign.fromJson(campaignJson().put("tags", new JSONArray().put("b"))), new HashSet<>(Arrays.asList("b", "z"))));
    }
}
