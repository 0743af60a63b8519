/*
 * Callbacks for a view's attach, detach and window visibility changes.
 */
package com.elderix.sdk.ui.view;

public abstract interface VisibilityListener
{
  public abstract void onAttached();
  
  public abstract void onDetached();

  public abstract void onVisibilityChanged(int visible);
}
