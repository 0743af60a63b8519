/*
 * Builds an AdSourceCfg from one JSON object, passing each provider entry to ProviderCfg.parse and
 * each unit entry to UnitCfg.parse. Providers are indexed by id, and units are grouped into lists
 * by their provider id. Any exception while parsing, including a missing required key or null
 * input, makes parse log the error and the input and return null instead of a partial object.
 */
package com.elderix.sdk.adconfig;

import android.util.SparseArray;

import com.elderix.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ad source configuration: providers, units, inventories and app info.
 */
public final class AdSourceCfg {

    public JSONArray inventories;
    public JSONObject app;
    public SparseArray<ProviderCfg> providers;
    public SparseArray<List<UnitCfg>> units;
    public long updatedTime;

    public static AdSourceCfg parse(JSONObject adCfg) {
        AdSourceCfg out = null;
        try {
            AdSourceCfg result = new AdSourceCfg();

            JSONArray jProviders = adCfg.getJSONArray("providers");
            JSONArray jUnits = adCfg.getJSONArray("units");
            result.inventories = adCfg.getJSONArray("inventories");
            result.app = adCfg.getJSONObject("app");

            result.providers = new SparseArray<>();
            for (int i = 0; i < jProviders.length(); i++) {
                ProviderCfg provider = ProviderCfg.parse(jProviders.getJSONObject(i));
                // An entry whose own parse fails is skipped rather than failing the whole config;
                // a repeated provider id replaces the earlier entry.
                if (provider != null)
                    result.providers.put(provider.providerId, provider);
            }

            result.units = new SparseArray<>();
            for (int i = 0; i < jUnits.length(); i++) {
                UnitCfg unit = UnitCfg.parse(jUnits.getJSONObject(i));
                if (unit != null) {
                    // Lists are created on first use, so each provider id key holds at least one
                    // unit, in input order; the id is not checked against the providers array.
                    if (result.units.get(unit.providerId) == null)
                        result.units.put(unit.providerId, new ArrayList<>());

                    result.units.get(unit.providerId).add(unit);
                }
            }

            // Optional, unlike the four keys read above; defaults to 0 when absent.
            result.updatedTime = adCfg.optLong("updated_time", 0L);

            out = result;
        } catch (Exception e) {
            Logger.error(e);
            try {
                if (adCfg != null)
                    Logger.debug(adCfg.toString());
                else
                    Logger.debug("AdSourceCfg is null !");
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }
        return out;
    }
}
