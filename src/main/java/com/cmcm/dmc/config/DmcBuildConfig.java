/*
 * Reads the debug flag and environment name from DmcConfig once, at class load, and keeps them as
 * constants.
 */
package com.cmcm.dmc.config;

public final class DmcBuildConfig {
  public static final boolean DEBUG;
  public static final String ENV_NAME;

  static {
    final DmcConfig instance = DmcConfig.getInstance();
    DEBUG = instance.isDebug();
    ENV_NAME = instance.getEnvName();
  }
}
