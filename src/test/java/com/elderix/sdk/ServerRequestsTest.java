/*
 * Talks to the local server through DownloadManager and checks the SDK side of each exchange:
 * where the serving config lives, and how SdkConfig caches the serving, geo and placement answers
 * and reads them back on a new instance. It also checks what AdRequestParams reports and which
 * error codes failures produce. Every request goes through request(), which turns both outcomes
 * into a JSONObject so tests can assert on either. setUp calls StandInServer.base() first, which
 * sets the server property and clears the AdSdkManager and FileStorage instances.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elderix.sdk.campaign.AdRequestParams;
import com.elderix.sdk.config.ConfigReader;
import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.download.DownloadManager;
import com.elderix.sdk.settings.SdkFlags;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerRequestsTest {
    private String base;
    /**
     * One single-thread executor serves every request in this class.
     */
    private final DownloadManager requests = new DownloadManager(Executors.newSingleThreadExecutor());

    @Before
    public void setUp() throws Exception {
        base = StandInServer.base();
    }

    /** Waits for one request's answer: the object, or the failure code in "error". */
    private JSONObject request(String url, JSONObject body) throws Exception {
        final JSONObject[] out = new JSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        JsonCallback cb = new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                out[0] = json;
                done.countDown();
            }

            @Override
            public void onFailure(int error) {
                try {
                    out[0] = new JSONObject().put("error", error);
                } catch (Exception ignored) {
                }
                done.countDown();
            }
        };
        // A null body goes through the String overload with a null argument; otherwise the
        // JSONObject overload carries the body.
        if (body == null) {
            requests.requestJson(url, (String) null, cb);
        } else {
            requests.requestJson(url, body, cb);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out[0];
    }

    @Test
    public void servingConfigComesFromTheServerTheSettingNames() throws Exception {
        // StandInServer sets the server property before the settings load, and SdkFlags derives
        // its JSON base from it with /json appended.
        assertEquals(base + "/json", SdkFlags.jsonUrlBase);
        JSONObject serving = request(String.format("%s/%s.json", SdkFlags.jsonUrlBase, "crystal-7"), null);
        assertEquals("crystal-7", serving.getString("crystal_id"));
        assertTrue(serving.getBoolean("enabled"));

        // geo_url takes lat and long as query parameters, and the answer carries lat back
        // unchanged.
        JSONObject geo = request(serving.getString("geo_url") + "?lat=48.5&long=2.25", null);
        assertEquals(48.5, geo.getDouble("lat"), 0.0);
        assertNotNull(request(serving.getString("placement_url"), null).getJSONArray("groups"));
        // The audience URL gets a JSON body carrying the device id.
        JSONObject audience = request(serving.getString("audience_url"), new JSONObject().put("device_id", "dev-1"));
        assertEquals(1, audience.getJSONArray("tags").length());
    }

    @Test
    public void fetchedConfigIsCachedAndReadBackAtTheNextStart() throws Exception {
        FileCache cache = new FileCache(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        SdkConfig config = new SdkConfig(RuntimeEnvironment.getApplication(), new EventBus(), 0, cache);
        // A cache with no serving config yet needs an update. After the three updates neither flag
        // is set, while assets stay not ready until the version marker below is stored.
        assertTrue(config.needsServingUpdate());
        assertTrue(config.updateServing(request(base + "/json/" + config.getCrystalId() + ".json", null)));
        assertTrue(config.updateGeo(request(config.getGeoUrl(), null)));
        assertTrue(config.needsPlacementUpdate());
        assertTrue(config.updatePlacementHierarchy(request(config.getPlacementHierarchyUrl(), null)));
        assertFalse(config.needsServingUpdate());
        assertFalse(config.needsPlacementUpdate());
        assertFalse(config.isAssetsReady());

        SdkConfig next = new SdkConfig(RuntimeEnvironment.getApplication(), new EventBus(), 0, cache);
        // The new instance has only what the cache files hold, including the 60000 ms refresh
        // interval.
        assertEquals(60000L, next.getServingConfig().getServingRefreshInterval());
        assertFalse(next.needsServingUpdate());
        // At now plus 60001 ms, one past the 60000 ms interval, the cached serving config counts
        // as expired.
        assertTrue(new ConfigReader(cache).isServingExpired(System.currentTimeMillis() + 60001L, next.getServingConfig(), false));
        assertEquals("home", next.getCampaignStore().findAssetGroup("home_feed").getName());
        assertEquals("na", next.getGeoGroupId());
        next.put("Y", next.getServingConfig().getVersion()); // the assets zip of this version unpacked
        assertTrue(next.isAssetsReady());
    }

    @Test
    public void requestParamsDescribeTheDeviceAndTheCachedGeo() throws Exception {
        FileCache cache = new FileCache(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        // The geo answer is written to the cache file before SdkConfig is built, and
        // AdRequestParams below reports its values.
        cache.saveToPath(".geographic_info", request(base + "/geo", null).toString());
        SdkConfig config = new SdkConfig(RuntimeEnvironment.getApplication(), new EventBus(), 1, cache);

        AdRequestParams params = new AdRequestParams(config);
        assertEquals("na", params.getValue("GEO_GROUP_ID"));
        assertEquals("840", params.getValue("GEO_ID"));
        assertEquals("127.0.0.1", params.getValue("IP"));
        assertEquals("Y", params.getValue("TEST_MODE"));
        assertEquals(config.getDeviceId(), params.getValue("DEVICE_ID"));
        // the device id stays with the cache
        assertEquals(config.getDeviceId(), new SdkConfig(RuntimeEnvironment.getApplication(), new EventBus(), 0, cache).getDeviceId());
    }

    @Test
    public void failedRequestGivesItsStatusOrANetworkCode() throws Exception {
        // An HTTP error answer yields its status code; nothing answering on port 1 yields
        // ERROR_NETWORK.
        assertEquals(404, request(base + "/no/such/thing", null).getInt("error"));
        assertEquals(DownloadManager.ERROR_NETWORK, request("http://127.0.0.1:1/json/x.json", null).getInt("error"));
    }
}
