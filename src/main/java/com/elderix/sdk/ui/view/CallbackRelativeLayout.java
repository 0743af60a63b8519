/*
 * A RelativeLayout that keeps a reference to an AdLayout given through setListener. Its window
 * visibility override leaves RelativeLayout's handling as it is.
 */
package com.elderix.sdk.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.elderix.sdk.ui.view.card.AdLayout;

public final class CallbackRelativeLayout extends RelativeLayout
{
  private AdLayout listener = null;

  public CallbackRelativeLayout(Context context)
  {
    super(context);
  }

  public final void setListener(AdLayout adLayout) {
    this.listener = adLayout;
  }

  protected final void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }
}
