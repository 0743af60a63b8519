package com.gallevio.videolib.transition;

/**
 * The time span in ms, from startTime to endTime, that shows the slot numbered index.
 */
public final class TimeMarker
{
  public int index;
  public long startTime;
  public long endTime;

  public TimeMarker(int index, long startTime, long endTime)
  {
    this.index = index;
    this.startTime = startTime;
    this.endTime = endTime;
  }
}
