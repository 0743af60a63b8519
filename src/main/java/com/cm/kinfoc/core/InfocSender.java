package com.cm.kinfoc.core;

public abstract class InfocSender {
  private static InfocSender instance = null;
  protected AsyncQueue<InfocRequest> queue = null;

  /**
   * Requests enqueued on queue are sent one at a time, in order, by the sender that made them.
   */
  protected InfocSender() {
    queue = new AsyncQueueBuilder<InfocRequest>().setConsumer(request -> request.owner.send(request)).build();
  }

  /**
   * Sends one request; runs on the queue's worker thread.
   */
  protected abstract void send(InfocRequest request);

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
