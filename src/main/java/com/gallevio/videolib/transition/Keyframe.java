package com.gallevio.videolib.transition;

/**
 * One animated property of a track over the half-open range [startTime, endTime) in ms, going
 * linearly from startValue to endValue. type picks the property as EffectTimeline reads it: 1 scale
 * x, 2 scale y, 3 scale, 4 translate x, 5 translate y, 6 translate, 7 rotation in degrees about
 * (axisX, axisY, axisZ), 8 alpha.
 */
public final class Keyframe
{
  public int type;
  public long startTime;
  public long endTime;
  public float startValue;
  public float endValue;
  public float axisX = 0.0F;
  public float axisY = 0.0F;
  public float axisZ = 1.0F;

  public Keyframe() {}

  public Keyframe(int type, long startTime, long endTime, float startValue, float endValue)
  {
    this.type = type;
    this.startTime = startTime;
    this.endTime = endTime;
    this.startValue = startValue;
    this.endValue = endValue;
  }
}
