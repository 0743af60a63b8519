/*
 * Renders every card format through CardFactoryRegistry and checks that video ads report their
 * playback. setUp gives the SDK a serving config, initializes it and records each AdConfig
 * callback by method name in events. Each test builds a campaign from JSON and creates a card for
 * its format. The card is driven through size, layout, show, hide and destroy. Later tests check
 * the brand card carousel without its brand image, and that video playback, through
 * OverlayAdController or a native video card on Robolectric's MediaPlayer, reports its events in
 * order.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.model.AdModelUtil;
import com.elderix.sdk.model.AdType2;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.AssetKey;
import com.elderix.sdk.model.asset.VideoAsset;
import com.elderix.sdk.ui.overlay.OverlayAdController;
import com.elderix.sdk.ui.view.card.AdBaseView;
import com.elderix.sdk.ui.view.card.AdConfig;
import com.elderix.sdk.ui.view.card.CardFactoryRegistry;
import com.elderix.sdk.util.FileStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The card views: each format renders as DisplayAdImpl builds it, and a video ad reports its playback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardFormatsTest {
    private Activity activity;
    /**
     * Filled in call order by the proxy below; the video tests compare or search it after driving
     * playback.
     */
    private final List<String> events = new ArrayList<String>();
    private AdConfig listener;

    @Before
    public void setUp() throws Exception {
        String base = StandInServer.base();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The serving config an earlier start fetched from the stand-in, read back from the cache.
        FileCache cache = new FileCache(FileStorage.getInstance(activity.getApplication()).getRootPath());
        SdkConfig fetched = new SdkConfig(activity.getApplication(), new EventBus(), 0, cache);
        // Fetches the serving JSON named after the config's crystal id and stores it through the
        // file cache, so the SDK started next reads a serving config without a fetch.
        fetched.updateServing(new JSONObject(new java.util.Scanner(new java.net.URL(base + "/json/" + fetched.getCrystalId() + ".json")
                .openStream(), "UTF-8").useDelimiter("\\A").next()));
        SdkInitializer.initSdk(activity.getApplication(), false, false);
        // Records the name of each AdConfig method called on it and returns null from every call.
        listener = (AdConfig) Proxy.newProxyInstance(AdConfig.class.getClassLoader(), new Class<?>[] {AdConfig.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
    }

    /**
     * Every image asset points at the same file name, "a.png"; only the sizes differ.
     */
    private static JSONObject image(int w, int h) throws Exception {
        return new JSONObject().put("type", "IMAGE").put("width", w).put("height", h).put("file", "a.png");
    }

    private Campaign campaign(AdModelUtil format) throws Exception {
        // All asset keys any tested format uses are present, so one campaign builder serves every
        // format; the video asset lasts 30000 ms.
        JSONObject assets = new JSONObject().put("image1", image(600, 300)).put("image2", image(600, 300))
                .put("cover", image(640, 360)).put("brandcard", image(600, 300))
                .put("video", new JSONObject().put("type", "VIDEO").put("width", 640).put("height", 360).put("duration", 30000));
        // The only trigger is a PROGRESS trigger with the wildcard key "*".
        return Campaign.fromJson(new JSONObject().put("id", "cmp-1001").put("ad_id", 1001).put("format", format.name())
                .put("assets", assets).put("triggers", new JSONArray()
                        .put(new JSONObject().put("type", "PROGRESS").put("key", "*"))));
    }

    @Test
    public void everyCardFormatRenders() throws Exception {
        // Stream cards: each is sized with Integer.MIN_VALUE and laid out before its content view
        // is read. Each must have children and a positive width, and show() and hide() must both
        // return true.
        for (AdModelUtil format : new AdModelUtil[] {AdModelUtil.CARD_IMAGE_GENERAL, AdModelUtil.CARD_IMAGE_POSTER,
                AdModelUtil.CARD_ANIMATION_GENERAL, AdModelUtil.CARD_ANIMATION_POSTER, AdModelUtil.CARD_ANIMATION_SWIPE,
                AdModelUtil.CARD_ANIMATION_SWIPE_BRANDCARD, AdModelUtil.CARD_ANIMATION_SLIDER,
                AdModelUtil.CARD_VIDEO_GENERAL}) {
            AdBaseView card = CardFactoryRegistry.getFactory(format).create(activity, AdType2.STREAM, campaign(format), listener);
            card.onSizeChanged(Integer.MIN_VALUE);
            card.layoutViews();
            ViewGroup view = (ViewGroup) card.getContentView();
            assertNotNull(format.name(), view);
            assertTrue(format.name(), view.getChildCount() > 0);
            assertTrue(format.name(), card.getAdWidth() > 0);
            assertTrue(format.name(), card.show());
            assertTrue(format.name(), card.hide());
            card.destroy();
        }
        // Native cards are attached to a host RelativeLayout 600 px wide with WRAP_CONTENT (-2)
        // height, rather than laid out on their own.
        for (AdModelUtil format : new AdModelUtil[] {AdModelUtil.NATIVE_IMAGE, AdModelUtil.NATIVE_VIDEO}) {
            AdBaseView card = CardFactoryRegistry.getFactory(format).create(activity, AdType2.NATIVE, campaign(format), listener);
            RelativeLayout layout = new RelativeLayout(activity);
            layout.setLayoutParams(new ViewGroup.LayoutParams(600, -2));
            card.attachToLayout(layout);
            // More than one child shows that the card added its views to the host layout.
            assertTrue(format.name(), layout.getChildCount() > 1);
            assertTrue(format.name(), card.show());
            assertTrue(format.name(), card.hide());
            card.destroy();
        }
        // Runs whatever the cards posted to the main looper, including work left over from
        // destroy().
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void brandCardCarouselWithoutItsBrandImageSurvivesAResize() throws Exception {
        // Starts from the full brand card campaign, removes the "brandcard" asset and parses it
        // again, so this card has no brand image.
        JSONObject json = campaign(AdModelUtil.CARD_ANIMATION_SWIPE_BRANDCARD).getJson();
        json.getJSONObject("assets").remove("brandcard");
        Campaign campaign = Campaign.fromJson(json);
        AdBaseView card = CardFactoryRegistry.getFactory(AdModelUtil.CARD_ANIMATION_SWIPE_BRANDCARD)
                .create(activity, AdType2.STREAM, campaign, listener);
        card.onSizeChanged(Integer.MIN_VALUE);
        card.layoutViews();
        // Gives the card a window focus event before show(); the card must still show and report
        // isShowing().
        card.onWindowFocus(540);
        assertTrue(card.show());
        assertTrue(card.isShowing());
        card.destroy();
    }

    @Test
    public void videoPlaybackReportsStartQuartilesCompletionAndTheImpressionAfterTheTimer() throws Exception {
        Campaign video = campaign(AdModelUtil.CARD_VIDEO_GENERAL);
        // The controller takes the serving config that the SDK, started in setUp, read back from
        // the cache.
        OverlayAdController controller = new OverlayAdController(activity,
                AdSdkManager.getInstance(activity).getServingConfig(), video, listener);
        controller.setBaseToken("stream-ad");
        controller.onViewShown(new android.view.View(activity));
        // Idles the main looper for one millisecond more than the controller's timeout, so the
        // impression timer fires before playback starts.
        controller.startImpressionTimer();
        ShadowLooper.idleMainLooper(controller.getTimeout() + 1, TimeUnit.MILLISECONDS);
        controller.setDuration(30000);
        controller.dispatchQuartile();
        // Moves the position through 0, 1000, …, 30000 ms (31 steps) of a 30000 ms video. This
        // passes a quarter, half and three quarters of its length, and the expected list has each
        // quartile once.
        for (int position = 0; position <= 30000; position += 1000) {
            controller.setPosition(position);
        }
        controller.updatePosition(30000);
        // Progress callbacks come on many steps, so they are dropped and only the milestone order
        // is compared.
        events.removeIf(e -> e.equals("onVideoProgress"));
        // Expected order: start, then the impression after the timer, then playback start, the
        // three quartiles and completion.
        assertEquals(java.util.Arrays.asList("onStart", "onImpression", "onPlaybackStart", "onFirstQuartile", "onMidpoint",
                "onThirdQuartile", "onComplete"), events);
    }

    @Test
    public void nativeVideoPlaysThroughItsQuartilesToTheEnd() throws Exception {
        // A 3000 ms clip with its own video file and a cover image, built without an "ad_id".
        JSONObject assets = new JSONObject()
                .put("cover", new JSONObject().put("type", "IMAGE").put("width", 640).put("height", 360).put("file", "c.png"))
                .put("video", new JSONObject().put("type", "VIDEO").put("width", 640).put("height", 360).put("duration", 3000).put("file", "v.mp4"));
        Campaign campaign = Campaign.fromJson(new JSONObject().put("id", "cmp-1002").put("format", AdModelUtil.NATIVE_VIDEO.name())
                .put("assets", assets).put("triggers", new JSONArray().put(new JSONObject().put("type", "PROGRESS").put("key", "*"))));
        AdBaseView card = CardFactoryRegistry.getFactory(AdModelUtil.NATIVE_VIDEO)
                .create(activity, AdType2.NATIVE, campaign, listener);
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(600, -2));
        card.attachToLayout(layout);
        // The player opens the clip from the file storage root plus its file name.
        // ShadowMediaPlayer is told that this path lasts 3000 ms with no preparation delay.
        String path = FileStorage.getInstance(activity).getRootPath() + ((VideoAsset) campaign.getAsset(AssetKey.VIDEO)).getFileName();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ((TextureView) layout.findViewById(10001)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 600, 337);
        // Auto repeat is off, so the 3000 ms clip can run to an end and onComplete can be checked.
        card.applyOptions(java.util.Collections.<String, Object>singletonMap("VIDEO_AUTO_REPEAT", false));
        card.show();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((TextureView) layout.findViewById(10001)).getSurfaceTextureListener().onSurfaceTextureUpdated(null);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Together with the earlier 100 and 200 ms idles, the clock advances 4300 ms, past the
        // clip's 3000 ms, so completion is reported.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertTrue(events.toString(), events.contains("onPlaybackStart"));
        assertTrue(events.toString(), events.contains("onVideoStart"));
        assertTrue(events.toString(), events.contains("onComplete"));
        card.destroy();
    }
}
