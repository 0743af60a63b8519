/*
 * Notification message of type 1024 on the common base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KAvocadoMessage extends KNotificationMessageClassBase {
  public KAvocadoMessage() {
    super(1024);
  }
}
