/*
 * Collects an AsyncQueue's settings and builds the queue: a positive idle wait in milliseconds
 * (17000 unless set) and an optional consumer.
 */
package com.cm.kinfoc.core;

public final class AsyncQueueBuilder<E> {
  int waitMillis = 17000;
  Consumer<E> consumer = null;

  public final AsyncQueue<E> build() {
    return new AsyncQueue<E>(this);
  }

  public final AsyncQueueBuilder<E> setWaitMillis(int waitMillis) {
    // Zero is rejected as well, since the worker's wait(0) would block until notified rather than
    // time out.
    if (waitMillis <= 0) {
      throw new IllegalArgumentException("The wait time should be positive integer.");
    }
    this.waitMillis = waitMillis;
    return this;
  }

  public final AsyncQueueBuilder<E> setConsumer(Consumer<E> consumer) {
    this.consumer = consumer;
    return this;
  }
}
