/*
 * Mutable pair of public start and end times.
 */
package com.gallevio.videolib.transition;

public final class TimeRange
{
  public long start;
  public long end;
  
  public TimeRange(long start, long end)
  {
    this.start = start;
    this.end = end;
  }
}
