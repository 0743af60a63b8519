package com.elderix.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elderix.sdk.campaign.AdRepository;
import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.core.SdkController;
import com.elderix.sdk.model.AdType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdListRulesTest {

    private static JSONObject campaign(String id, int quota) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("id", id).put("ad_id", id.hashCode() & 0xffff).put("type", "STANDARD")
                .put("format", "CARD_IMAGE_GENERAL").put("quota", quota)
                .put("schedule", new JSONObject().put("start_date", now - 60).put("end_date", now + 3600).put("impressions", 100));
    }

    private static JSONObject adList(JSONObject... items) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject item : items) {
            list.put(item);
        }
        return new JSONObject().put("type", "UPDATE_AD_LIST").put("adlist", new JSONObject().put("items", list));
    }

    @Test
    public void campaignOutOfQuotaOrGoneFromTheProvidersListIsDisabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a folder of this test's own: FileStorage keeps the first test's folder for the whole run
        FileCache cache = new FileCache(app.getFilesDir().getPath() + "/");
        EventBus bus = new EventBus();
        SdkConfig config = new SdkConfig(app, bus, 0, cache);
        config.updateServing(new JSONObject().put("enabled", true));
        AdRepository repository = new AdRepository(config, bus, cache);
        repository.adStore = new SdkController(app, bus, config, repository);

        repository.handleNetworkEvent(1, adList(campaign("c1", 1), campaign("c2", -1)));
        assertEquals(2, repository.getAdList().size());
        assertEquals(AdType.NEED_CREATIVE, repository.findAd("c1").getStatus());

        // the last impression of its quota retires c1; c2 has none
        repository.recordImpression("c1");
        repository.recordImpression("c2");
        assertEquals(AdType.DISABLED, repository.findAd("c1").getStatus());
        assertEquals(0, repository.findAd("c1").getRemainingQuota());
        assertEquals(AdType.NEED_CREATIVE, repository.findAd("c2").getStatus());

        // the provider's next list drops c2; another provider's list does not touch it
        repository.handleNetworkEvent(2, adList());
        assertEquals(AdType.NEED_CREATIVE, repository.findAd("c2").getStatus());
        repository.handleNetworkEvent(1, adList(campaign("c1", 1)));
        assertEquals(AdType.DISABLED, repository.findAd("c2").getStatus());
        // c1 is listed again with a new quota: its files are all there (it has none), so it is
        // ready, and its counts carry over
        assertEquals(AdType.READY, repository.findAd("c1").getStatus());
        assertEquals(1, repository.findAd("c1").getImpressionCount());
    }
}
