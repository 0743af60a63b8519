/*
 * Turns one provider JSON entry into a ProviderCfg; all six keys are required, and a missing or
 * mistyped one makes parse log the error and return null. The private constructor leaves parse as
 * the only way to build one.
 */
package com.elderix.sdk.adconfig;

import com.elderix.sdk.util.Logger;

import org.json.JSONObject;

public final class ProviderCfg {

    public int providerId;
    public String url;
    public long updatedTime;
    public String type;
    public String name;
    public JSONObject props;

    public static ProviderCfg parse(JSONObject providerCfg) {
        ProviderCfg out = null;
        try {
            ProviderCfg result = new ProviderCfg();
            result.providerId = providerCfg.getInt("provider_id");
            result.url = providerCfg.getString("url");
            result.updatedTime = providerCfg.getLong("updated_time");
            result.type = providerCfg.getString("type");
            result.name = providerCfg.getString("name");
            result.props = providerCfg.getJSONObject("props");
            // Writes the id and name into props, overwriting any keys of the same name there, so
            // props also carries them.
            result.props.put("provider_id", result.providerId);
            result.props.put("name", result.name);
            out = result;
        } catch (Exception e) {
            Logger.error(e);
        }
        return out;
    }

    private ProviderCfg() {
    }
}
