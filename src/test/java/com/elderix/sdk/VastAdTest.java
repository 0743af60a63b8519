/*
 * Loads VAST tags through VastParser and checks the JSON it yields: the ad's system, title and
 * click-through URL, one tracker list per event, progress offsets in ms, the creative's duration
 * and skip offset, and the MP4 media file as the only asset. Wrapper tags are followed to their
 * inline ad and both sets of trackers are kept. A missing ad gives the HTTP status, and a wrapper
 * that keeps pointing at itself stops after six fetches with -1. load() turns either callback into
 * a JSONObject, an error becoming an object with its code under error.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elderix.sdk.net.Requester;
import com.elderix.sdk.net.StringCallback;
import com.elderix.sdk.vast.VastCallback;
import com.elderix.sdk.vast.VastParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** VAST: inline and wrapper tags served by the stand-in become the SDK's JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VastAdTest {
    /**
     * Not final, because the loop test swaps in a Requester whose get answers from memory.
     */
    private Requester requester = new Requester(Executors.newSingleThreadExecutor());

    /**
     * exConfig goes to VastParser unchanged; only the wrapper test gives it a report URL.
     */
    private JSONObject load(String tag, JSONObject exConfig) throws Exception {
        final JSONObject[] out = new JSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        VastParser.load(requester, tag, exConfig, new VastCallback() {
            @Override
            public void onError(int code) {
                try {
                    out[0] = new JSONObject().put("error", code);
                } catch (Exception ignored) {
                }
                done.countDown();
            }

            @Override
            public void onResult(JSONObject obj) {
                out[0] = obj;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out[0];
    }

    @Test
    public void inlineAdBecomesJsonWithItsMp4Creative() throws Exception {
        String base = StandInServer.base();
        JSONObject ad = load(base + "/vast/inline/cmp-1001", null);
        assertEquals("stand-in", ad.getString("ad_system"));
        assertEquals("Campaign cmp-1001", ad.getString("ad_title"));
        assertEquals(base + "/landing/cmp-1001", ad.getString("redirect_url"));
        JSONObject trackers = ad.getJSONObject("trackers");
        for (String e : new String[] {"impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "click"}) {
            assertEquals(e, 1, trackers.getJSONArray(e).length());
        }
        assertEquals(15000L, trackers.getJSONArray("offsets").getLong(0));   // progress at 50% of 30 s
        JSONObject creative = ad.getJSONObject("creative");
        assertEquals("cmp-1001-creative", creative.getString("id"));
        // Duration and skip offset come out in milliseconds: 30000 and 5000.
        assertEquals(30000L, creative.getLong("duration"));
        assertEquals(5000L, creative.getLong("skip_offset"));
        JSONArray assets = creative.getJSONArray("assets");
        assertEquals(1, assets.length());                                     // the WebM file is left out
        assertEquals("video/mp4", assets.getJSONObject(0).getString("type"));
        assertEquals(640, assets.getJSONObject(0).getInt("width"));
        assertEquals(base + "/assets/cmp-1001_video.mp4", assets.getJSONObject(0).getString("url"));
    }

    @Test
    public void wrapperIsFollowedAndItsTrackersKept() throws Exception {
        String base = StandInServer.base();
        JSONObject ad = load(base + "/vast/wrapper/cmp-1002", new JSONObject().put("url", base + "/vast/report"));
        assertEquals("stand-in", ad.getString("ad_system"));
        JSONObject trackers = ad.getJSONObject("trackers");
        // Two impression and start trackers each: one from the wrapper, listed first, and one from
        // the inline ad it leads to.
        assertEquals(2, trackers.getJSONArray("impression").length());
        assertTrue(trackers.getJSONArray("impression").getString(0).contains("/pixel/wrapper-impression/"));
        assertEquals(2, trackers.getJSONArray("start").length());
        assertNotNull(ad.getJSONObject("creative").getJSONArray("assets").getJSONObject(0));

        // A missing inline ad reports the server's 404 through onError.
        assertEquals(404, load(base + "/vast/inline/cmp-none", null).getInt("error"));
    }

    @Test
    public void aWrapperThatPointsAtItselfEndsInAnError() throws Exception {
        final String loop = "<VAST version=\"3.0\"><Ad id=\"a\"><Wrapper><VASTAdTagURI>http://ads/loop</VASTAdTagURI></Wrapper></Ad></VAST>";
        final int[] requests = new int[1];
        // Each fetch is counted and answered on the executor with the same wrapper, which points
        // back at its own URL.
        requester = new Requester(Executors.newSingleThreadExecutor()) {
            @Override
            public void get(String url, final StringCallback callback) {
                requests[0]++;
                executor.execute(() -> callback.onResponse(loop));
            }
        };
        assertEquals(-1, load("http://ads/loop", null).getInt("error"));
        // Six fetches happen before the parser gives up with -1: the first tag plus five followed
        // wrappers.
        assertEquals(6, requests[0]);
    }
}
