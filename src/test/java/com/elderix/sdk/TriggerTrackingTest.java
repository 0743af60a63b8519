/*
 * Checks that TriggerDispatcher turns a click on a campaign into one AD_EVENT bundle on the
 * EventBus and holds back repeats within its cooldown. dispatcher() subscribes a receiver that
 * collects every AD_EVENT bundle into published, then builds the dispatcher with its own SdkConfig
 * and the given cooldown. click() builds a click event whose campaign has one CLICK trigger with
 * key *, a landing URL and the given dismissable flag.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.elderix.sdk.common.TriggerType;
import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.core.BundleReceiver;
import com.elderix.sdk.core.EventBus;
import com.elderix.sdk.core.EventType;
import com.elderix.sdk.core.TriggerDispatcher;
import com.elderix.sdk.core.TriggerEvent;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.actions.TriggerResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TriggerTrackingTest {
    /**
     * Every dispatcher made in one test shares this list, so the second test clears it between its
     * two cases.
     */
    private final List<Bundle> published = new ArrayList<>();

    private TriggerDispatcher dispatcher(long cooldown) {
        EventBus bus = new EventBus();
        bus.subscribe(new BundleReceiver() {
            @Override
            public List<EventType> getEventTypes() {
                return Collections.singletonList(EventType.AD_EVENT);
            }

            @Override
            public void receive(Bundle bundle) {
                published.add(bundle);
            }
        });
        TriggerDispatcher d = new TriggerDispatcher(new SdkConfig(RuntimeEnvironment.getApplication(), bus, 0,
                new FileCache(RuntimeEnvironment.getApplication().getFilesDir().getPath())), bus);
        // The cooldown is in milliseconds; with 0, repeats pass, as the second test shows.
        d.setCooldownMillis(cooldown);
        return d;
    }

    private TriggerEvent click(boolean dismissable) throws Exception {
        JSONObject json = new JSONObject().put("id", "c1").put("ad_id", "a1")
                .put("triggers", new JSONArray().put(new JSONObject().put("key", "*").put("type", "CLICK")
                        .put("url", "https://example.test/landing").put("dismissable", dismissable)));
        TriggerEvent e = new TriggerEvent();
        e.type = TriggerType.CLICK;
        e.triggerKey = "button";
        e.tag = "home";
        e.campaign = Campaign.fromJson(json);
        return e;
    }

    @Test
    public void clickIsPostedOnceWithinTheCooldown() throws Exception {
        TriggerDispatcher d = dispatcher(60000);
        d.dispatch("sdk", click(false));
        // The same campaign and placement inside the 60 s cooldown, so only the first click is
        // published.
        d.dispatch("sdk", click(false));

        assertEquals(1, published.size());
        Bundle b = published.get(0);
        assertEquals(EventType.AD_EVENT.ordinal(), b.getInt("type"));
        assertEquals("c1", b.getString("campaign_id"));
        assertEquals("home", b.getString("placement"));
        // The bundle carries the trigger's response as a Parcelable holding the landing URL.
        TriggerResponse r = b.getParcelable("response");
        assertNotNull(r);
        assertEquals("https://example.test/landing", r.getUrl());
    }

    @Test
    public void dismissableResponseStartsNoCooldownAndAnExpiredCooldownPassesAgain() throws Exception {
        TriggerDispatcher d = dispatcher(60000);
        // With dismissable true, both dispatches publish even inside a 60 s cooldown.
        d.dispatch("sdk", click(true));
        d.dispatch("sdk", click(true));
        assertEquals(2, published.size());

        published.clear();
        TriggerDispatcher zero = dispatcher(0);
        zero.dispatch("sdk", click(false));
        zero.dispatch("sdk", click(false));
        assertEquals(2, published.size());
    }
}
