package com.cm.kinfoc;

/**
 * Switches for the infoc reporting library.
 */
public final class InfocConfig {
  /**
   * Turns on InfocLogger's output.
   */
  public static boolean DEBUG = false;
}
