/*
 * Notification message of type 1030 on the common base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KAzarMessage extends KNotificationMessageClassBase {
  public KAzarMessage() {
    super(1030);
  }
}
