/*
 * Notification message of type 1033 on the IgnoringAndroid40 base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KChaatzMessage extends KNotificationMessageIgnoringAndroid40ClassBase {
  public KChaatzMessage() {
    super(1033);
  }
}
