/*
 * Notification message of type 1052 on the common base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KBeetalkMessage extends KNotificationMessageClassBase {
  public KBeetalkMessage() {
    super(1052);
  }
}
