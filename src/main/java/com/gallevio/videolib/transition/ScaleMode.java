/*
 * Integer constants for the scale modes that VideoRenderer compares against: FIT is 1 and FILL is
 * 2.
 */
package com.gallevio.videolib.transition;

public final class ScaleMode
{
  public static final int FIT;
  public static final int FILL;
  private static final int[] VALUES;
  
  static {
    FIT = 1;
    FILL = 2;
    VALUES = new int[] {FIT, FILL};
  }
  
  protected ScaleMode() {}
}
