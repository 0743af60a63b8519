/*
 * Keeps keyframe segments sorted by start time and, for a given time, turns the segments covering
 * it into TransformAnimator settings that are applied to a target filter. addSegment inserts into
 * the sorted list. applyAt first collects the segments whose range [startTime, endTime) holds the
 * time into activeSegments. It then resets the animator, loads each active segment by its type
 * code and applies the result. setTarget hands the same filter to the animator, and with no target
 * set nothing is written.
 */
package com.gallevio.videolib.transition;

import java.util.ArrayList;
import java.util.List;

import com.gallevio.videolib.gl.GPUImageFilter;

public final class EffectTimeline
{
  private List<Keyframe> segments = new ArrayList<Keyframe>();
  private GPUImageFilter target = null;
  private TransformAnimator transform = new TransformAnimator();
  private List<Keyframe> activeSegments = new ArrayList<Keyframe>();
  
  /**
   * The target stays set; only the segment lists and the animator's flags are cleared.
   */
  public final void reset()
  {
    this.segments.clear();
    this.activeSegments.clear();
    this.transform.reset();
  }
  
  public final void setTarget(GPUImageFilter target)
  {
    this.target = target;
    this.transform.setTarget(target);
  }
  
  // keeps the segments sorted by start time
  public final void addSegment(Keyframe keyframe)
  {
    if (this.segments.size() == 0)
    {
      this.segments.add(keyframe);
    }
    else
    {
      int i;
      // Stops at the first segment that starts later, so equal start times keep insertion order;
      // e.g. starts [100, 200, 300] and a new 200 give i = 2.
      for (i = 0; (i < this.segments.size()) && (this.segments.get(i).startTime <= keyframe.startTime); i++) {}
      if (i >= this.segments.size()) {
        this.segments.add(keyframe);
      } else {
        // Appending grows the list by one; the loop then shifts slot i and later slots right,
        // working from the back, and slot i takes the keyframe.
        this.segments.add(keyframe);
        for (int j = this.segments.size() - 2; j >= i; j--) {
          this.segments.set(j + 1, this.segments.get(j));
        }
        this.segments.set(i, keyframe);
      }
    }
  }
  
  public final void applyAt(long time)
  {
    this.activeSegments.clear();
    for (Keyframe segment : this.segments)
    {
      if ((time >= segment.startTime) && (time < segment.endTime)) {
        this.activeSegments.add(segment);
      }
    }
    // Clearing every flag first means a segment that has ended no longer affects the target.
    this.transform.reset();
    for (Keyframe segment : this.activeSegments)
    {
      // Codes outside 1 to 8 are ignored; when several active segments set the same property, the
      // one later in sorted order wins.
      switch (segment.type)
      {
      case 1: 
        this.transform.setScaleX(segment.startValue, segment.endValue, segment.startTime, segment.endTime);
        break;
      case 2: 
        this.transform.setScaleY(segment.startValue, segment.endValue, segment.startTime, segment.endTime);
        break;
      case 3: 
        this.transform.setScale(segment.startValue, segment.endValue, segment.startTime, segment.endTime);
        break;
      case 4: 
        this.transform.setTranslateX(segment.startValue, segment.endValue, segment.startTime, segment.endTime);
        break;
      case 5: 
        this.transform.setTranslateY(segment.startValue, segment.endValue, segment.startTime, segment.endTime);
        break;
      case 6: 
        this.transform.setTranslate(segment.startValue, segment.endValue, segment.startTime, segment.endTime);
        break;
      case 7: 
        this.transform.setRotation(segment.startValue, segment.endValue, segment.startTime, segment.endTime, segment.axisX, segment.axisY, segment.axisZ);
        break;
      case 8: 
        this.transform.setAlpha(segment.startValue, segment.endValue, segment.startTime, segment.endTime);
        break;
      }
    }
    this.transform.apply(time);
  }
}
