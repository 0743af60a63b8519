/*
 * Notification message of type 12 on the common base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KCmsMessage extends KNotificationMessageClassBase {
  public KCmsMessage() {
    super(12);
  }
}
