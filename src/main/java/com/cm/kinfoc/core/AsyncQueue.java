/*
 * Runs a background worker that hands queued items to a consumer, one at a time and in arrival
 * order. enqueue adds under the queue's lock, starts a worker thread if none exists, then
 * notifies. The worker polls under that lock and calls the consumer outside it. After waitMillis
 * with nothing queued, or on interrupt, the worker clears its own reference and exits, so the next
 * enqueue starts a fresh thread.
 */
package com.cm.kinfoc.core;

import java.util.LinkedList;
import java.util.Queue;

public final class AsyncQueue<E> {
  final Consumer<E> consumer;
  final int waitMillis;
  final Queue<E> queue = new LinkedList<E>();
  Thread worker = null;

  public final void enqueue(final E item) {
    // Null items are dropped without being queued or starting a worker.
    if (item == null) {
      return;
    }
    synchronized (this.queue) {
      this.queue.offer(item);
      if (this.worker == null) {
        this.worker = new Thread() {

          @Override
          public final void run() {
            do {
              E item = null;
              synchronized (AsyncQueue.this.queue) {
                if (AsyncQueue.this.queue.isEmpty()) {
                  try {
                    AsyncQueue.this.queue.wait(waitMillis);
                    if (AsyncQueue.this.queue.isEmpty()) {
                      // Clearing the reference while still holding the lock means an enqueue that
                      // follows will see null and start a new worker.
                      AsyncQueue.this.worker = null;
                      return;
                    }
                  } catch (InterruptedException ex) {
                    AsyncQueue.this.worker = null;
                    return;
                  }
                }
                item = AsyncQueue.this.queue.poll();
              }
              if (AsyncQueue.this.consumer != null) {
                AsyncQueue.this.consumer.accept(item);
              }
            } while (true);
          }
        };
        this.worker.start();
      }
      this.queue.notify();
    }
  }

  AsyncQueue(AsyncQueueBuilder<E> builder) {
    this.waitMillis = builder.waitMillis;
    this.consumer = builder.consumer;
  }
}
