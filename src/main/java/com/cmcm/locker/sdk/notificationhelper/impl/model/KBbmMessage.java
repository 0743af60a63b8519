/*
 * Notification message of type 1017 on the common base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KBbmMessage extends KNotificationMessageClassBase {
  public KBbmMessage() {
    super(1017);
  }
}
