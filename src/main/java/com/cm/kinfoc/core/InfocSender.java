package com.cm.kinfoc.core;

public abstract class InfocSender {
  private static InfocSender instance = null;
  protected AsyncQueue<InfocRequest> queue = null;

  /**
   * Returns null until setInstance is called; callers must check.
   */
  public static InfocSender getInstance() {
    if (instance == null) {
      return null;
    }
    return instance;
  }

  /**
   * Replaces the process-wide sender with no synchronization.
   */
  public static void setInstance(InfocSender sender) {
    instance = sender;
  }

  public abstract void report(InfocCallback callback);
}
