package com.elderix.sdk.campaign;

import com.elderix.script.runtime.ScriptEngine;
import com.elderix.sdk.adconfig.AdSourceCfg;
import com.elderix.sdk.adconfig.ProviderCfg;
import com.elderix.sdk.adconfig.UnitCfg;
import com.elderix.sdk.config.FileCache;
import com.elderix.sdk.core.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the script provider for one provider of the ad source (the app, its inventories and the
 * provider's units) and starts it loading its script.
 */
public final class ScriptAdProviderFactory {
    private ScriptAdProviderFactory() {
    }

    public static ScriptAdProvider create(AdRepository repository, ProviderCfg provider, AdSourceCfg source,
            EventBus eventBus, FileCache storage) {
        List<UnitCfg> units = source.units.get(provider.providerId);
        ScriptAdProvider adProvider = new ScriptAdProvider(repository, source.app, source.inventories, provider,
                units == null ? new ArrayList<UnitCfg>() : units);
        // The engine runs the script once loadScript has it; until then it is empty.
        adProvider.engine = new ScriptEngine();
        adProvider.engine.setHandler(adProvider);
        adProvider.startLoading();
        return adProvider;
    }
}
