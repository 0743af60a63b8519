/*
 * Notification message that is its own container and carries a summary, priority, sticky flag,
 * extras and lazily created lists of lines and keywords. toString joins content, summary, lines
 * and keywords with full-width semicolons, writing each list as a JSON array.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageExtras;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.INotificationContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class KAbstractNotificationMessage extends KAbstractMessage implements
    INotificationContainer {
  private IMessageExtras extras = null;
  private String summary = "";
  private int priority = 0;
  private List<String> lines = null;
  private List<String> keywords = null;
  private boolean sticky = false;

  protected KAbstractNotificationMessage(int type) {
    super(type);

    // Registers this object as its own container before any subclass constructor body runs.
    setContainer(this);
  }

  public final List<String> getLines() {
    // Created on first access and reused after, so callers can add to the returned list and never
    // get null.
    if (this.lines == null) {
      this.lines = new ArrayList<String>();
    }
    return this.lines;
  }

  public final List<String> getKeywords() {
    if (this.keywords == null) {
      this.keywords = new ArrayList<String>();
    }
    return this.keywords;
  }

  @Override
  public final String toString() {
    StringBuilder b = new StringBuilder();

    b.append(getContent());
    b.append("\uFF1B ");

    if (this.summary != null) {
      b.append(this.summary);
    }
    b.append("\uFF1B ");

    // Since getLines never returns null, an empty list prints as []: content hi with defaults
    // gives "hi； ； []； []".
    if (getLines() != null) {
      JSONArray arr = new JSONArray();
      for (String l : getLines()) {
        arr.put(l);
      }
      b.append(arr.toString());
    }
    b.append("\uFF1B ");

    if (getKeywords() != null) {
      JSONArray arrkeywords = new JSONArray();
      for (String k : getKeywords()) {
        arrkeywords.put(k);
      }
      b.append(arrkeywords.toString());
    }

    return b.toString();
  }
}
