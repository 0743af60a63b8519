package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.CampaignRequestManager;
import com.elderix.sdk.core.PlaybackConfig;
import com.elderix.sdk.model.AdType;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.util.UnitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A host starts the SDK on the ad-server stand-in and asks for campaigns for its placements: the
 * failure codes before the config and for an unknown placement, then the campaign the prefetcher
 * downloaded (its file checked), until the placement's group has served its "max" for the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CampaignRequestTest {
    private Campaign request(CampaignRequestManager requests, String placement, PlaybackConfig result) {
        return requests.requestCampaign("req", placement, 0, null, result);
    }

    @Test
    public void placementGetsThePrefetchedCampaignOrAFailureCode() throws Exception {
        StandInServer.base();
        Application app = RuntimeEnvironment.getApplication();
        SdkInitializer.initSdk(app, false, false);
        AdSdkManager sdk = AdSdkManager.getInstance(app);
        sdk.onResume();
        try {
            CampaignRequestManager requests = sdk.getRequestManager();
            PlaybackConfig result = new PlaybackConfig();
            Campaign campaign = null;
            for (int i = 0; i < 120 && campaign == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(250);
                campaign = request(requests, "home_banner", result);
            }
            assertNotNull("no campaign, last code " + result.defaultMode, campaign);
            assertEquals(AdType.READY, campaign.getStatus());
            assertTrue(UnitUtils.areAssetsReady(app, campaign.getAssets())); // its image, with its MD5

            assertNull(request(requests, "nowhere", result));
            assertEquals(6, result.defaultMode); // unknown placement

            // the group "home" serves at most its "max" (2) in a session, then is capped
            int served = 1;
            while (request(requests, "home_feed", result) != null) {
                served++;
            }
            assertEquals(13, result.defaultMode);
            assertTrue(served <= 2);
        } finally {
            sdk.onPause();
        }
    }
}
