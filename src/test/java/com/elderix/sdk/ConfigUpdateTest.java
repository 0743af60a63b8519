/*
 * Starts the SDK against the server that StandInServer.base() runs and checks that the start-up
 * run fetches the serving config and writes the ad source and tag setting files into the
 * FileStorage root. It then builds a fresh SdkConfig over the same FileCache to show that a second
 * start reads the cached chain back instead of asking for updates.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.util.FileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigUpdateTest {

    @Test
    public void startFetchesTheConfigChainAndTheNextStartReadsItBack() throws Exception {
        StandInServer.base();
        // a device up for more than the minute ConfigUpdater waits between runs
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(2));
        Application app = RuntimeEnvironment.getApplication();
        SdkInitializer.initSdk(app, false, false);
        AdSdkManager manager = AdSdkManager.getInstance(app);

        FileCache cache = new FileCache(FileStorage.getInstance(app).getRootPath());
        // The fetch runs off the test thread, so this polls every 100 ms for up to 20 s. If time
        // runs out, the asserts below report it as a missing file.
        long end = System.currentTimeMillis() + 20000;
        while (!(cache.existsInRoot(".ad_source") && cache.existsInRoot(".tag_setting")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull(manager.getServingConfig());
        assertTrue(cache.existsInRoot(".ad_source"));
        assertTrue(cache.existsInRoot(".tag_setting"));

        // The event bus and SdkConfig are new and only the files on disk carry over, so false
        // update flags show that the cache was read.
        SdkConfig next = new SdkConfig(app, new EventBus(), 0, cache);
        assertFalse(next.needsServingUpdate());
        assertFalse(next.needsPlacementUpdate());
        assertEquals("home", next.getAssetGroup("home_banner").getName());
    }
}
