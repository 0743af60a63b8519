/*
 * Holds a ratio and optional bounds that compare by value. Two instances are equal when the ratios
 * match and the bounds are both null or equal, and the hash uses the same two fields. toString
 * gives "p[ratio]" followed by the bounds' short string.
 */
package com.elderix.sdk.ui.view;

import android.graphics.Rect;

public final class PositionRect
{
  public float ratio = 0.0F;
  public Rect bounds = null;

  public final String toString() {
    return "p[" + this.ratio + "]" + (this.bounds != null ? this.bounds.toShortString() : "");
  }

  public final boolean equals(Object obj)
  {
    if ((obj == null) || (!(obj instanceof PositionRect)))
      return false;
    PositionRect other = (PositionRect)obj;
    if (this.ratio != other.ratio)
      return false;
    if (((this.bounds != null) && (other.bounds == null)) || ((this.bounds == null) && (other.bounds != null)))
      return false;
    if ((this.bounds == null) && (other.bounds == null))
      return true;
    return this.bounds.equals(other.bounds);
  }

  public final int hashCode()
  {
    // Zero maps to 0 explicitly. Because 0.0F != -0.0F is false, equals treats them as equal,
    // while their float bits differ.
    int h = (this.ratio == 0.0F) ? 0 : Float.floatToIntBits(this.ratio);
    return 31 * h + (this.bounds != null ? this.bounds.hashCode() : 0);
  }
}
