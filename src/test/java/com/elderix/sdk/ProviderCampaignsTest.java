/*
 * Wires an AdRepository and SdkController by hand on top of an SdkConfig filled from the local
 * server, then follows the provider scripts from the ad source to the campaigns and ad unit they
 * emit. The config chain is fetched in order: serving, geo, then placement hierarchy. After
 * requestAds, the test polls the repository for the scripts' output and sends one unit request
 * through the worker thread. Last, it checks that an impression is written where a new
 * AdRepository over the same cache reads it back.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elderix.sdk.campaign.AdCallback;
import com.elderix.sdk.campaign.AdInfo;
import com.elderix.sdk.campaign.AdRepository;
import com.elderix.sdk.campaign.CampaignConfig;
import com.elderix.sdk.campaign.CampaignListener;
import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.download.DownloadManager;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.net.Requester;
import com.elderix.sdk.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderCampaignsTest {

    /**
     * Blocks until one JSON request finishes, for at most 10 s. A failure leaves the result null,
     * so the test fails at the caller's use of it rather than here.
     */
    private static JSONObject get(String url) throws Exception {
        final JSONObject[] out = new JSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        new DownloadManager(Executors.newSingleThreadExecutor()).requestJson(url, (String) null, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                out[0] = json;
                done.countDown();
            }

            @Override
            public void onFailure(int error) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out[0];
    }

    @Test
    public void providerScriptsListTheUnitsAndCampaignsAndFillAUnitRequest() throws Exception {
        String base = StandInServer.base();
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.init(app);
        // a folder of this test's own: FileStorage keeps the first test's folder for the whole run
        FileCache cache = new FileCache(app.getFilesDir().getPath() + "/");
        EventBus bus = new EventBus();
        SdkConfig config = new SdkConfig(app, bus, 0, cache);
        // The geo and placement hierarchy URLs are asked of config only after updateServing has
        // stored the serving JSON, which is where geo_url and placement_url appear.
        assertTrue(config.updateServing(get(base + "/json/" + config.getCrystalId() + ".json")));
        assertTrue(config.updateGeo(get(config.getGeoUrl())));
        assertTrue(config.updatePlacementHierarchy(get(config.getPlacementHierarchyUrl())));

        // wired as AdSdkManager does at start
        AdRepository repository = new AdRepository(config, bus, cache);
        SdkController controller = new SdkController(app, bus, config, repository);
        // Controller and repository refer to each other, so these fields can only be set once both
        // exist, and they are set before start().
        repository.adStore = controller;
        repository.settingsStore = controller.getEventTracker();
        repository.eventTracker = new Requester(controller.getExecutor());
        repository.start();

        // The ad source URL joins the serving config's base URL, the crystal id and the source
        // key, with a slash between each.
        assertTrue(repository.updateAdSource(get(config.getServingConfig().getBaseUrl() + "/" + config.getCrystalId()
                + "/" + config.getSourceKey())));
        final boolean[] fetched = new boolean[1];
        final CountDownLatch ready = new CountDownLatch(1);
        repository.requestAds(new AdCallback() {
            @Override
            public void onResult(boolean available) {
                fetched[0] = available;
                ready.countDown();
            }
        });
        // The callback arrives on another thread; the latch waits up to 20 s and the flag keeps
        // whether anything was available.
        assertTrue(ready.await(20, TimeUnit.SECONDS));
        assertTrue(fetched[0]);

        // the providers are up; their scripts fetch the ad list and emit it
        long end = System.currentTimeMillis() + 20000;
        // The scripts emit their lists asynchronously after requestAds, so this waits until two
        // campaigns and at least one placement have arrived, or until 20 s have passed.
        while ((repository.getAdList().size() < 2 || repository.getPlacements().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        List<Campaign> campaigns = repository.getAdList();
        assertEquals(2, campaigns.size());
        for (Campaign campaign : campaigns) {
            assertEquals(1, campaign.getProviderId());
            // new campaigns wait for their files
            assertEquals(AdType.NEED_CREATIVE, campaign.getStatus());
            assertFalse(repository.isAdReady("home_banner", campaign.getId()));
        }
        // the tag provider's script lists its ad unit
        assertEquals(1, repository.getPlacements().size());
        assertEquals(12, repository.getPlacements().get(0).retryCount);
        assertEquals("home_feed", repository.getPlacements().get(0).title);
        // getAdInfos(1) lists both campaigns, the same count as the provider-1 campaigns above,
        // with status stored as an AdType ordinal.
        List<AdInfo> infos = repository.getAdInfos(1);
        assertEquals(2, infos.size());
        assertEquals(AdType.NEED_CREATIVE.ordinal(), infos.get(0).status);

        // a request for the unit goes to its provider's script, whose profile fills it
        final Campaign[] filled = new Campaign[1];
        final CountDownLatch answered = new CountDownLatch(1);
        final CampaignConfig unit = repository.getPlacements().get(0);
        final boolean[] pending = new boolean[1];
        final CountDownLatch registered = new CountDownLatch(1);
        // on the worker thread, where the provider's answers are handled, so none comes before the listener is kept
        repository.runOnWorker(() -> {
            repository.registerRequest(unit, new CampaignListener() {
                @Override
                public void onCampaignUpdated(Campaign campaign) {
                    filled[0] = campaign;
                    answered.countDown();
                }

                @Override
                public void onUpdate() {
                    answered.countDown();
                }
            });
            // This is read on the worker right after registering, before any answer can be handled
            // there, so it must still be true.
            pending[0] = repository.hasPendingRequest(unit);
            registered.countDown();
        });
        assertTrue(registered.await(20, TimeUnit.SECONDS));
        assertTrue(pending[0]);
        // Either callback counts down, but only onCampaignUpdated stores a campaign for the checks
        // below.
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        assertEquals(12, filled[0].getAdUnitId());
        assertFalse(repository.hasPendingRequest(unit));
        // The filled campaign joins the two listed ones, and the answered request is no longer
        // pending.
        assertEquals(3, repository.getAdList().size());

        // an impression counts against the campaign's record, which the next start reads back
        String id = campaigns.get(0).getId();
        repository.recordImpression(id);
        assertEquals(1, campaigns.get(0).getImpressionCount());
        // A second repository over the same cache loads campaignStates from disk, so a count of 1
        // shows that recordImpression wrote the count through.
        assertEquals(1, new AdRepository(config, new EventBus(), cache).campaignStates.get(id).impressionCount);
    }
}
