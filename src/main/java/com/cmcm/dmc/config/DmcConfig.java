/*
 * Singleton that answers the debug flag and environment name from a settings provider when one is
 * set, else from its fallback fields.
 */
package com.cmcm.dmc.config;

import com.cmcm.dmc.DmcSettingsProvider;

import java.util.HashSet;

public final class DmcConfig {
  private static final DmcConfig instance = new DmcConfig();
  private Integer counter = 0;
  private HashSet primarySet = new HashSet();
  private HashSet secondarySet = new HashSet();
  private DmcSettingsProvider provider;
  private boolean debugFallback;
  private String envFallback;

  public static DmcConfig getInstance() {
    return DmcConfig.instance;
  }

  public final boolean isDebug() {
    if (this.provider != null) {
      // With false as the default, a provider lacking its own value yields non-debug.
      return this.provider.getBoolean(false);
    }
    return this.debugFallback;
  }

  public final String getEnvName() {
    if (this.provider != null) {
      // The string prod is passed as the lookup key.
      return this.provider.getString("prod");
    }
    return this.envFallback;
  }
}
