/*
 * Turns one unit JSON entry into a UnitCfg and keeps the input object as raw; provider_id,
 * unit_id, weights and props are all required, and parse logs and returns null if any is missing
 * or of the wrong type.
 */
package com.elderix.sdk.adconfig;

import com.elderix.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnitCfg {

    public int providerId;
    public int unitId;
    public JSONArray weights;
    public JSONObject props;

    public JSONObject raw;

    public static UnitCfg parse(JSONObject unitCfg) {
        UnitCfg out = null;
        try {
            UnitCfg result = new UnitCfg();
            result.raw = unitCfg;
            result.providerId = unitCfg.getInt("provider_id");
            result.unitId = unitCfg.getInt("unit_id");
            result.weights = unitCfg.getJSONArray("weights");
            result.props = unitCfg.getJSONObject("props");
            out = result;
        } catch (Exception e) {
            Logger.error(e);
        }
        return out;
    }
}
