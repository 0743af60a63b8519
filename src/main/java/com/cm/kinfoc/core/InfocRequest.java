/*
 * Holds one report request: its report type, its result callback and the sender that made it,
 * which the queue's consumer calls back to send it.
 */
package com.cm.kinfoc.core;

public final class InfocRequest {
  final InfocSender owner;

  public InfocCallback callback;
  public int reportType;

  public InfocRequest(InfocSender sender, int type, InfocCallback callback) {
    this.owner = sender;
    this.callback = null;
    this.reportType = 0;
    this.reportType = type;
    this.callback = callback;
  }
}
