/*
 * Base message holding a notification's app, post time, id, tag, texts, icons and intents, ordered
 * by timestamp. Constructors reset fields to empty strings, zeros and nulls; subclasses then fill
 * them through setNotification and setContainer. writeToParcel and the Parcel constructor share
 * one field order, which CREATOR relies on.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.INotificationContainer;

public class KAbstractMessage implements IMessage {
  /**
   * Always rebuilds the base type, whatever subclass was written.
   */
  public static final Parcelable.Creator<KAbstractMessage> CREATOR = new Creator<KAbstractMessage>() {

    @Override
    public final KAbstractMessage createFromParcel(Parcel in) {
      return new KAbstractMessage(in);
    }

    @Override
    public final KAbstractMessage[] newArray(int size) {
      return new KAbstractMessage[size];
    }
  };
  private String packageName;
  private long timestamp;
  private String title;
  private String content;
  private int notificationId;
  private String tag;
  private int type;
  protected PendingIntent contentIntent;
  protected PendingIntent deleteIntent;
  private Bitmap largeIcon;
  private Bitmap smallIcon;
  private INotificationContainer container;
  private boolean visible = true;
  private boolean pending = false;

  @Override
  public int compareTo(IMessage another) {
    IMessage sbn = another;
    // Ascending by time: 500 against 900 gives -1. Equal times give 0 even when the messages
    // differ otherwise.
    return (timestamp > sbn.getTimestamp()) ? 1 : (timestamp < sbn.getTimestamp()) ? -1 : 0;
  }

  public KAbstractMessage() {

    type = 0;
    resetFields();
  }

  public KAbstractMessage(int messageType) {
    type = messageType;
    resetFields();
  }

  /**
   * Container isn't in the parcel, so it stays null; visible and pending keep their initial true
   * and false.
   */
  protected KAbstractMessage(Parcel in) {
    type = in.readInt();
    packageName = in.readString();
    timestamp = in.readLong();
    title = in.readString();
    content = in.readString();
    largeIcon = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
    smallIcon = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
    notificationId = in.readInt();
    tag = in.readString();
    contentIntent = (PendingIntent) in.readParcelable(PendingIntent.class.getClassLoader());
    deleteIntent = (PendingIntent) in.readParcelable(PendingIntent.class.getClassLoader());
  }

  public final int getType() {
    return type;
  }

  public final String getPackageName() {
    return this.packageName;
  }

  @Override
  public final long getTimestamp() {
    return this.timestamp;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getContent() {
    return this.content;
  }

  @Override
  public final boolean equals(Object o) {
    return (o instanceof KAbstractMessage) && matches(((KAbstractMessage) o));
  }

  /**
   * Each check runs only while the earlier ones held: type, timestamp, id, tag (both null or
   * equal), then content, title and package ignoring case. A null argument fails the first check,
   * so later steps never read its fields.
   */
  protected boolean matches(KAbstractMessage another) {
    boolean result = true;

    result = result && (another != null && this.type == another.type);

    result = result && (this.timestamp == another.timestamp);

    result = result && ((this.notificationId == another.notificationId)
        && ((this.tag == null && another.tag == null) || (this.tag != null && this.tag.equals(another.tag))));

    result = result && this.content.equals(another.content) && this.title.equals(another.title)
        && this.packageName.equalsIgnoreCase(another.packageName);
    return result;
  }

  @Override
  public int hashCode() {
    int h;
    // For type 1 the first term hashes the string 512, since 1 << 9 is 512. Package is lower-cased
    // to match equals ignoring its case.
    h = 0x735DF9B1 ^ String.valueOf(type << (type + 8)).hashCode();
    h = (h << 1) ^ packageName.toLowerCase().hashCode();
    h = (h >> 1) ^ title.hashCode();
    h = (h << 2) ^ content.hashCode();
    h = (h << 1) ^ ((int) timestamp) ^ ((int) (timestamp >> 32));
    return h;
  }

  /**
   * Takes the app, post time, id, tag, texts and intents of a posted notification.
   */
  protected final void setNotification(String packageName, long timestamp, int notificationId, String tag,
      String title, String content, PendingIntent contentIntent, PendingIntent deleteIntent) {
    // Icons, container and visible keep their current values.
    this.packageName = packageName;
    this.timestamp = timestamp;
    this.notificationId = notificationId;
    this.tag = tag;
    this.title = title;
    this.content = content;
    this.contentIntent = contentIntent;
    this.deleteIntent = deleteIntent;
  }

  protected final void setContainer(INotificationContainer container) {
    this.container = container;
  }

  /**
   * Texts become empty strings rather than null so equals and hashCode can call methods on them;
   * type is left to the caller.
   */
  private void resetFields() {
    this.packageName = "";
    this.timestamp = 0;
    this.title = "";
    this.content = "";
    this.container = null;
    this.largeIcon = null;
    this.smallIcon = null;
    this.notificationId = 0;
    this.tag = null;
    this.visible = true;
    this.contentIntent = null;
    this.deleteIntent = null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeString(this.packageName);
    dest.writeLong(this.timestamp);
    dest.writeString(this.title);
    dest.writeString(this.content);
    dest.writeParcelable(largeIcon, flags);
    dest.writeParcelable(smallIcon, flags);
    dest.writeInt(notificationId);
    dest.writeString(tag);
    dest.writeParcelable(contentIntent, flags);
    dest.writeParcelable(deleteIntent, flags);
  }
}
