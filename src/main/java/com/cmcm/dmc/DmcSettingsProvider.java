/*
 * Supplies string settings by key and one boolean flag with a caller-given default.
 */
package com.cmcm.dmc;

public interface DmcSettingsProvider {
  public String getString(String key);

  public boolean getBoolean(boolean defaultValue);
}
