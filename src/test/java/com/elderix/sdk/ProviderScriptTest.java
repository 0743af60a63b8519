/*
 * Drives a provider's script directly through ScriptEngine, with a handler that records emit calls
 * and answers getProviderProperty from the provider's props. The script is loaded from the
 * provider URL in the parsed ad source and asked for its units. It is then asked for its ad list:
 * it returns an HTTP action, and the test performs the GET and invokes the named callback with the
 * data. The emitted ad list is parsed into campaigns and run through CampaignFilter. A second test
 * shows that a host function the handler does not know returns an empty object to the script.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elderix.script.runtime.ScriptCallHandler;
import com.elderix.script.runtime.ScriptEngine;
import com.elderix.sdk.adconfig.AdSourceCfg;
import com.elderix.sdk.adconfig.ProviderCfg;
import com.elderix.sdk.campaign.CapConfigSource;
import com.elderix.sdk.core.targeting.CampaignFilter;
import com.elderix.sdk.core.targeting.CapManager;
import com.elderix.sdk.download.DownloadManager;
import com.elderix.sdk.model.AdListResponse;
import com.elderix.sdk.model.Campaign;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProviderScriptTest {
    /**
     * Every get call in this class shares it, so requests run one after another on a single
     * thread.
     */
    private final DownloadManager requests = new DownloadManager(Executors.newSingleThreadExecutor());

    private JSONObject get(String url) throws Exception {
        final JSONObject[] out = new JSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        requests.requestJson(url, (String) null, new JsonCallback() {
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
    public void providerScriptListsUnitsAndCampaignsAndAPlacementGetsOne() throws Exception {
        String base = StandInServer.base();
        AdSourceCfg source = AdSourceCfg.parse(get(base + "/source/crystal-7/source.json"));
        // Index 1 of the source's providers is expected to be the ADLIST one, and the assert
        // guards that.
        final ProviderCfg provider = source.providers.get(1);
        assertEquals("ADLIST", provider.type);

        final List<JSONObject> emitted = new ArrayList<>();
        ScriptEngine engine = new ScriptEngine();
        engine.setHandler(new ScriptCallHandler() {
            @Override
            public JSONObject callFunction(String name, JSONObject params) {
                JSONObject result = new JSONObject();
                try {
                    if (name.equals("emit")) {
                        emitted.add(params);
                    } else if (name.equals("getProviderProperty")) {
                        result.put("value", provider.props.optString(params.optString("key")));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return result;
            }
        });
        engine.load(get(provider.url));

        // units
        JSONArray units = new JSONArray();
        // Takes the first unit of the entry at index 1 in source.units, the same index as the
        // provider, and wraps its raw JSON as units.items for getAdUnits.
        units.put(source.units.get(1).get(0).raw);
        engine.invoke("getAdUnits", new JSONObject().put("units", new JSONObject().put("items", units)));
        // The first emit is the unit update; its unit id 11 is also the value passed to
        // isFilteredOut below.
        assertEquals("UPDATE_AD_UNIT", emitted.get(0).getString("type"));
        assertEquals(11, emitted.get(0).getJSONArray("units").getJSONObject(0).getInt("unit_id"));

        // campaigns: the script asks for the ad list, the host fetches it and calls back
        JSONObject action = engine.invoke("getAdListTag", new JSONObject()).getJSONObject("retValue");
        assertEquals("HTTP", action.getString("action"));
        JSONObject data = get(action.getString("url"));
        // The callback args mirror a host HTTP result: result.value OK plus the fetched data. The
        // script answers NOP, emits the ad list at index 1 and emits READY at index 2.
        JSONObject args = new JSONObject().put("result", new JSONObject().put("value", "OK")).put("data", data);
        assertEquals("NOP", engine.invoke(action.getString("callback"), args).getJSONObject("retValue").getString("action"));
        assertEquals("READY", emitted.get(2).getString("type"));

        List<Campaign> campaigns = AdListResponse.fromJson(emitted.get(1).getJSONObject("adlist")).getItems();
        assertEquals(2, campaigns.size());

        // No caps are set on this manager in this test; adList holds the ad ids the campaigns are
        // checked against.
        CapManager caps = new CapManager(new CapConfigSource(RuntimeEnvironment.getApplication()));
        List<String> adList = Arrays.asList("1001", "1002");
        long now = System.currentTimeMillis();
        for (Campaign c : campaigns) {
            assertTrue(CampaignFilter.isInActiveSchedule(c, now));
            // The arguments are the current time, 0, the unit id 11 from above, false, the ad list
            // and the caps, and none of the campaigns is filtered.
            assertFalse(CampaignFilter.isFilteredOut(c, now, 0, 11, false, adList, caps));
        }
    }

    @Test
    public void scriptThatCallsAnUnknownHostFunctionGetsAnEmptyAnswer() throws Exception {
        ScriptEngine engine = new ScriptEngine();
        engine.setHandler(new ScriptCallHandler() {
            @Override
            public JSONObject callFunction(String name, JSONObject params) {
                return new JSONObject();
            }
        });
        // The source calls nothing(), which the handler answers with an empty object, so .value is
        // undefined. a.n + 1 shows that the params arrive as the script's argument.
        engine.load(new JSONObject().put("source", "function f(a) { return {v: nothing({}).value === undefined, n: a.n + 1}; }"));
        JSONObject ret = engine.invoke("f", new JSONObject().put("n", 1)).getJSONObject("retValue");
        assertTrue(ret.getBoolean("v"));
        assertEquals(2, ret.getInt("n"));
    }
}
