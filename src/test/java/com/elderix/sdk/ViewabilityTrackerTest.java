/*
 * Checks that MoatAdTracker, given an on-screen view and a campaign, posts viewability and video
 * events that can be read back from the server at StandInServer.base(). setUp sets the
 * "ixdenor.server" property to that base. It then lays a 300 by 250 view inside an activity and
 * builds a campaign whose tracking_info carries LEVEL1. Each test sets up the tracker in the same
 * order: placement, ad view, onReset, then the call that starts tracking. events() polls the
 * server's /track list until enough events of one kind have arrived, so the assertions can run
 * after asynchronous sends.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.ui.overlay.MoatAdTracker;
import com.elderix.sdk.ui.overlay.OverlayMode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The viewability tracker sees an ad's view on screen and reports to its (stand-in) server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewabilityTrackerTest {
    private String base;
    private Activity activity;
    private View adView;
    private Campaign campaign;

    @Before
    public void setUp() throws Exception {
        base = StandInServer.base();
        System.setProperty("ixdenor.server", base);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        adView = new View(activity);
        // The 300-pixel width is what the image test expects back as right minus left in the
        // reported bounds.
        root.addView(adView, new FrameLayout.LayoutParams(300, 250));
        activity.setContentView(root);
        // Running the queued main-looper work lets layout finish, so the view has its size and
        // position before any tracker looks at it.
        ShadowLooper.idleMainLooper();
        // The LEVEL1 value "brand" is what the image test later finds under metadata key
        // moatClientLevel1.
        campaign = Campaign.fromJson(new JSONObject().put("id", "cmp-1001").put("ad_id", 1001)
                .put("tracking_info", new JSONObject().put("LEVEL1", "brand")));
    }

    /** Events the stand-in got from the tracker for one partner, waiting for count of them. */
    private JSONArray events(String kind, int count) throws Exception {
        JSONArray mine = new JSONArray();
        // Polls at most 50 times, 100 ms apart, so the wait lasts about 5 seconds at most. If
        // fewer than count events arrive, it returns what it has and the caller's getJSONObject
        // index then fails.
        for (int i = 0; i < 50 && mine.length() < count; i++) {
            Thread.sleep(100);
            InputStream in = new URL(base + "/track").openStream();
            // The "\\A" delimiter makes the Scanner return the whole response body as a single
            // token.
            JSONArray all = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("events");
            in.close();
            // The filtered list is rebuilt from the full /track list on each round, so an event is
            // never counted twice.
            mine = new JSONArray();
            for (int j = 0; j < all.length(); j++) {
                // An event with no "kind" field counts as "video" when it carries "playhead".
                // Otherwise it counts as "", which matches no kind asked for in these tests.
                if (kind.equals(all.getJSONObject(j).optString("kind", all.getJSONObject(j).has("playhead") ? "video" : ""))) {
                    mine.put(all.getJSONObject(j));
                }
            }
        }
        return mine;
    }

    @Test
    public void imageAdOnScreenIsReportedViewable() throws Exception {
        MoatAdTracker tracker = new MoatAdTracker(activity, campaign, "key", "1.0", OverlayMode.IMAGE);
        tracker.setPlacement("home_banner");
        tracker.setAdView(adView);
        tracker.onReset();
        // Tracking already counts as active after onReset, before trackImageAd is called.
        assertTrue(tracker.isTrackingActive());
        tracker.trackImageAd();

        JSONObject event = events("display", 1).getJSONObject(0);
        assertEquals("viewable", event.getString("type"));
        assertEquals(300, event.getJSONObject("bounds").getInt("right") - event.getJSONObject("bounds").getInt("left"));
        assertEquals("brand", event.getJSONObject("metadata").getString("moatClientLevel1"));
        assertEquals("home_banner", event.getJSONObject("metadata").getString("zMoatPlacement"));
        tracker.stopTracking();
        // Stopping adds a second display event, so waiting for two and reading index 1 picks out
        // the stop event.
        assertEquals("stopped", events("display", 2).getJSONObject(1).getString("type"));
    }

    @Test
    public void videoQuartilesAreReportedWithTheViewsViewability() throws Exception {
        MoatAdTracker tracker = new MoatAdTracker(activity, campaign, "key", "1.0", OverlayMode.VIDEO);
        tracker.setPlacement("home_feed");
        tracker.setAdView(adView);
        tracker.onReset();
        // A duration of 30000 ms puts the quartile marks at 7500, 15000 and 22500 ms.
        tracker.onDurationSet(30000);
        tracker.trackVideoAd();
        tracker.onQuartile(0);              // start
        // 16000 is past both 7500 and 15000, so this one position change is expected to yield two
        // events in order: first quartile, then midpoint.
        tracker.onPositionChanged(16000);   // first quartile and midpoint
        // Seeking to the full duration is expected to send complete and end tracking. The 22500
        // mark is never passed by position, so exactly four video events are expected.
        tracker.onSeek(30000);              // complete
        assertFalse(tracker.isTrackingActive());

        JSONArray sent = events("video", 4);
        assertEquals(4, sent.length());
        assertEquals("AD_EVT_START", sent.getJSONObject(0).getString("type"));
        assertEquals("AD_EVT_FIRST_QUARTILE", sent.getJSONObject(1).getString("type"));
        assertEquals("AD_EVT_MID_POINT", sent.getJSONObject(2).getString("type"));
        assertEquals("AD_EVT_COMPLETE", sent.getJSONObject(3).getString("type"));
        assertEquals(30000, sent.getJSONObject(3).getInt("duration"));
        assertTrue(sent.getJSONObject(1).getBoolean("viewable"));
    }
}
