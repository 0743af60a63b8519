/*
 * Receives a report outcome as a code, success flag and message.
 */
package com.cm.kinfoc.core;

public interface InfocCallback {
  public void onResult(int code, boolean success, String message);
}
