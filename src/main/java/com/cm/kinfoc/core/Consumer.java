/*
 * Receives each item the AsyncQueue worker takes off the queue.
 */
package com.cm.kinfoc.core;

public interface Consumer<E> {
  public void accept(E item);
}
