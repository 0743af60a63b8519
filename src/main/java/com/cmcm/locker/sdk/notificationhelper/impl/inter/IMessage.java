/*
 * Parcelable message that orders against other messages and exposes its timestamp.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.os.Parcelable;

public interface IMessage extends Parcelable, Comparable<IMessage> {
  public long getTimestamp();
}
