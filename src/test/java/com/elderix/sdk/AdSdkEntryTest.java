package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.TriggerEvent;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.util.FileStorage;
import com.torrobex.sdk.ADEventListener;
import com.torrobex.sdk.AdError;
import com.torrobex.sdk.WebViewActivity;
import com.torrobex.sdk.__AdListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The SDK's entry points as a host calls them, on the ad server stand-in: start and sessions, the
 * config fetched and cached, triggers (impression pixel, click, cooldown), a display and a native ad loaded for their placements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkEntryTest {
    private String base;
    private Application app;
    private AdSdkManager sdk;

    @Before
    public void setUp() throws Exception {
        base = StandInServer.base();
        app = RuntimeEnvironment.getApplication();
        // The config update waits a minute after boot.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        SdkInitializer.initSdk(app, false, false);
        sdk = AdSdkManager.getInstance(app);
    }

    /** What an ad tells its host: "error N;", "loaded;" and "clicked;" in order, and the last error. */
    private static final class Heard implements __AdListener {
        final StringBuilder log = new StringBuilder();
        AdError error;

        public void onError(AdError e) { error = e; log.append("error ").append(e.getErrorCode()).append(';'); }
        public void onAdLoaded() { log.append("loaded;"); }
        public void onAdClicked() { log.append("clicked;"); }
        public void onAdImpression() { }
        public void onAdMute() { }
        public void onAdUnmute() { }
        public void onVideoStart() { }
        public void onVideoEnd() { }
        public void onVideoProgress(int current, int duration) { }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private String eventLog() throws Exception {
        File log = new File(app.getDir("I2WEVENTS", 0), "events");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /** How often the stand-in saw this tracking pixel. */
    private int pixels(String event) throws Exception {
        return new JSONObject(new Scanner(new URL(base + "/pixels").openStream()).useDelimiter("\\A").next()).optInt(event);
    }

    @Test
    public void startFetchesConfigAndFollowsSessions() throws Exception {
        sdk.onResume();
        waitFor(() -> sdk.isReady() && eventLog().contains("\"session_start\""));
        assertNotNull(sdk.getServingConfig());

        sdk.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> eventLog().contains("\"session_end\""));
    }

    @Test
    public void triggersCallTheirUrlsOnceInTheCooldown() throws Exception {
        final StringBuilder heard = new StringBuilder();
        sdk.setADEventListener(new ADEventListener() {
            public void onAdImpression(String adId) { heard.append("impression ").append(adId).append(';'); }
            public void onAdClick(String adId, String value) { heard.append("click ").append(value).append(';'); }
        });
        Campaign campaign = Campaign.fromJson(new JSONObject("{\"id\": \"cmp-1001\", \"ad_id\": 1001, \"triggers\": ["
                + "{\"key\": \"*\", \"type\": \"CLICK\", \"url\": \"" + base + "/landing/cmp-1001?d=[DEVICE_ID]\", \"value\": \"v1\"},"
                + "{\"key\": \"*\", \"type\": \"IMPRESSION\", \"url\": \"" + base + "/pixel/impression/cmp-1001\"}]}"));
        final int impressions = pixels("impression");
        // The serving config says where a click opens (the SDK's browser here).
        waitFor(() -> sdk.getServingConfig() != null);
        for (TriggerType type : new TriggerType[] {TriggerType.IMPRESSION, TriggerType.CLICK, TriggerType.CLICK}) {
            TriggerEvent event = new TriggerEvent();
            event.campaign = campaign;
            event.type = type;
            event.triggerKey = "*";
            event.tag = "home_banner";
            event.source = "tag1";
            sdk.dispatchTrigger("tag1", event);
        }
        waitFor(() -> pixels("impression") == impressions + 1);
        waitFor(() -> eventLog().contains("\"ad_event_click\""));
        // The click opens its URL, macros filled, in the SDK's browser (just after the click is logged).
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(base + "/landing/cmp-1001?d=" + sdk.getDeviceInfo().getString("device_id"),
                opened.getStringExtra(WebViewActivity.EXTRA_URL));
        // The second click falls in the click's cooldown: nothing more is opened or logged.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(eventLog().indexOf("\"ad_event_click\""), eventLog().lastIndexOf("\"ad_event_click\""));
        waitFor(() -> heard.toString().startsWith("impression 1001;click v1;"));
    }

    @Test
    public void displayAdForAnUnknownPlacementFails() throws Exception {
        sdk.onResume();
        final Heard heard = new Heard();
        final DisplayAdImpl ad = new DisplayAdImpl(app, "nowhere", null);
        ad.setAdListener2(heard);
        // 104 while the SDK's config is still coming in.
        waitFor(() -> {
            ad.loadAd(0);
            return heard.error != null && heard.error.getErrorCode() != 104;
        });
        assertEquals(106, heard.error.getErrorCode());
        assertEquals(null, ad.getView());
    }

    @Test
    public void displayAdLoadsForItsPlacementPlaysResizesAndIsDestroyed() throws Exception {
        sdk.onResume();
        final Heard listener = new Heard();
        final StringBuilder heard = listener.log;
        final DisplayAdImpl ad = new DisplayAdImpl(app, "home_banner", null);
        ad.setAdListener2(listener);
        // 104 and 103 until the config is in and the campaign's image is downloaded.
        waitFor(() -> {
            heard.setLength(0);
            ad.loadAd(0);
            return heard.toString().equals("loaded;");
        });
        android.view.ViewGroup view = (android.view.ViewGroup) ad.getView();
        assertTrue(view.getChildCount() > 0);
        ad.play();
        ad.unmute(); // an image card has no sound: it stays muted
        ad.mute();
        assertTrue(ad.isMute());
        assertTrue(ad.resize(320));
        int wide = ad.getBounds().width();
        ad.resize(160);
        assertTrue(ad.getBounds().width() < wide);

        ad.destroy();
        assertEquals(0, view.getChildCount());
        heard.setLength(0);
        ad.loadAd(0);
        assertEquals("error 110;", heard.toString());
    }

    @Test
    public void nativeAdLoadsThroughTheSdkShowsItsTextsAndOpensItsClickUrl() throws Exception {
        sdk.onResume();
        final Heard listener = new Heard();
        final StringBuilder heard = listener.log;
        final NativeAdImpl ad = new NativeAdImpl(app, "home_feed");
        ad.setAdListener(listener);
        waitFor(() -> {
            heard.setLength(0);
            ad.loadAd(0);
            return heard.toString().equals("loaded;");
        });
        String campaign = ad.getTitle().substring("Ad ".length()); // the stand-in's title
        assertEquals("Install", ad.getCallToAction());

        // The SDK's card in the host's layout, and the host's own views registered for clicks.
        android.widget.RelativeLayout container = new android.widget.RelativeLayout(app);
        new NativeAdController(app, container, null).setNativeAd(ad);
        assertTrue(container.getChildCount() > 0);
        android.widget.FrameLayout root = new android.widget.FrameLayout(app);
        android.widget.Button button = new android.widget.Button(app);
        root.addView(button);
        ad.registerViewForInteraction(root);
        // The serving config says where a click opens (the SDK's browser here).
        waitFor(() -> sdk.getServingConfig() != null);
        heard.setLength(0);
        button.performClick();
        waitFor(() -> heard.toString().equals("clicked;") && eventLog().contains("\"ad_event_click\"")
                && shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(base + "/landing/" + campaign, opened.getStringExtra(WebViewActivity.EXTRA_URL));

        // Once unregistered, a click does nothing.
        ad.unregisterView();
        assertTrue(!button.hasOnClickListeners());
    }
}
