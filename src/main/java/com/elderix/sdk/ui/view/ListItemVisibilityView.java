/*
 * An empty View that tracks whether it is attached and whether its window is visible, and reports
 * both to a VisibilityListener. isVisibleInList looks for the nearest enclosing ListView and
 * checks whether this view's row lies between the list's first and last visible positions. Attach
 * and visibility events also search for that ListView, so a list found there keeps isVisibleInList
 * checking the row on every call.
 */
package com.elderix.sdk.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.elderix.sdk.config.SdkConfig;
import com.elderix.sdk.util.Logger;

public final class ListItemVisibilityView
  extends View
{
  private boolean windowVisible = false;
  private boolean attached = false;
  private boolean listFound = false;
  /**
   * Set by the first isVisibleInList call. After that, with no ListView found, the method answers
   * true without searching.
   */
  private boolean checked = false;
  private int position = -1;
  private VisibilityListener visibilityListener = null;
  /**
   * Time of the last debug log. It starts at 0, so the first eligible call logs.
   */
  private long lastLogTime = 0L;

  public ListItemVisibilityView(Context context)
  {
    super(context);
  }

  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.attached = true;
    if (this.visibilityListener != null)
      this.visibilityListener.onAttached();
    if (!this.listFound)
      this.listFound = (findParentListView() != null);
  }

  protected final void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    this.attached = false;
    if (this.visibilityListener != null)
      this.visibilityListener.onDetached();
  }

  protected final void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    // 0 is View.VISIBLE. Any other value counts as not visible.
    this.windowVisible = (visibility == 0);
    if (this.visibilityListener != null)
      this.visibilityListener.onVisibilityChanged(visibility);
    if (!this.listFound)
      this.listFound = (findParentListView() != null);
  }

  public final void setVisibilityListener(VisibilityListener listener) {
    this.visibilityListener = listener;
  }

  public final boolean isWindowVisible() {
    return this.windowVisible;
  }

  public final boolean isAttached() {
    return this.attached;
  }

  /**
   * Searches for the parent ListView on every call once one was found, or on the first call only.
   * The row position is resolved on each call, as a recycled row shows another item. Debug logging
   * is throttled to once per 1.5 seconds.
   */
  public final boolean isVisibleInList() {
    if ((this.listFound) || (!this.checked))
    {
      this.checked = true;

      ListView listView = findParentListView();
      if (listView == null) return false;

      this.listFound = true;

      // A row that is not found gives ListView.INVALID_POSITION (-1), which lies below the first
      // visible position and so yields false.
      this.position = listView.getPositionForView(this);

      boolean bool = (listView.getFirstVisiblePosition() <= this.position) && (this.position <= listView.getLastVisiblePosition());

      // Math.abs keeps logging working if the clock moves backwards.
      if ((SdkConfig.debugMode) && (Math.abs(System.currentTimeMillis() - this.lastLogTime) > 1500L)) {
        this.lastLogTime = System.currentTimeMillis();
        Logger.debug("isAttach = " + this.attached + " isWindowVisible = " + this.windowVisible + " first = " + this.position + " result " + bool);
      }

      return bool;
    }

    // Not inside a ListView once already checked: treated as visible.
    return true;
  }

  /**
   * Walks up through View parents to the nearest ListView. It stops with null at a parent that is
   * not a View, such as the root of the view hierarchy.
   */
  private ListView findParentListView()
  {
    View view = this;

    while (true)
    {
      ViewParent parent = view.getParent();
      if (parent == null) {
        return null;
      }

      if ((parent instanceof ListView)) {
        return ((ListView)view.getParent());
      }

      if ((parent instanceof View)) {
        view = (View)parent;
      } else {
        return null;
      }
    }
  }
}
