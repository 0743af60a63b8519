/*
 * Notification message of type 2, with a delivered flag starting false.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KAsusSmsMessage extends KNotificationMessageClassBase {
  private boolean delivered = false;

  public KAsusSmsMessage() {
    super(2);
  }
}
