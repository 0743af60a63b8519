package com.gallevio.videolib.transition;

import android.opengl.Matrix;

import com.gallevio.videolib.gl.GPUImageFilter;

/**
 * Linear, per-property animation of a filter's matrix and alpha. Outside its time range each
 * property holds its start or end value.
 */
public final class TransformAnimator
{
  private GPUImageFilter target;
  private boolean hasScaleX = false;
  private float scaleXStart = 1.0F;
  private float scaleXEnd = 1.0F;
  private float scaleXSlope;
  private long scaleXStartTime;
  private long scaleXEndTime;
  private boolean hasTranslateX = false;
  private float translateXStart = 0.0F;
  private float translateXEnd = 0.0F;
  private float translateXSlope;
  private long translateXStartTime;
  private long translateXEndTime;
  private boolean hasScaleY = false;
  private float scaleYStart = 1.0F;
  private float scaleYEnd = 1.0F;
  private float scaleYSlope;
  private long scaleYStartTime;
  private long scaleYEndTime;
  private boolean hasTranslateY = false;
  private float translateYStart = 0.0F;
  private float translateYEnd = 0.0F;
  private float translateYSlope;
  private long translateYStartTime;
  private long translateYEndTime;
  private boolean hasRotate = false;
  private float rotateStart = 0.0F;
  private float rotateEnd = 0.0F;
  private float rotateSlope;
  private float rotateX = 0.0F;
  private float rotateY = 0.0F;
  private float rotateZ = 0.0F;
  private long rotateStartTime;
  private long rotateEndTime;
  private boolean hasAlpha = false;
  private float alphaStart = 1.0F;
  private float alphaEnd = 1.0F;
  private float alphaSlope;
  /**
   * Alpha times are floats, so whole milliseconds stay exact only up to 2^24, about 4.6 hours.
   */
  private float alphaStartTime;
  private float alphaEndTime;
  private long unusedTimeA = 0L;
  private long unusedTimeB = 0L;
  
  public final void setRotation(float paramFloat1, float paramFloat2, long paramLong1, long paramLong2, float paramFloat3, float paramFloat4, float paramFloat5)
  {
    this.hasRotate = true;
    this.rotateStart = paramFloat1;
    this.rotateEnd = paramFloat2;
    this.rotateStartTime = paramLong1;
    this.rotateEndTime = paramLong2;
    // Equal start and end times give an infinite or NaN slope. apply never uses the slope then,
    // because every time is at or before the start or at or after the end.
    this.rotateSlope = ((paramFloat2 - paramFloat1) / (this.rotateEndTime - this.rotateStartTime));
    this.rotateX = paramFloat3;
    this.rotateY = paramFloat4;
    this.rotateZ = paramFloat5;
  }
  
  public final void setScaleX(float paramFloat1, float paramFloat2, long paramLong1, long paramLong2)
  {
    this.hasScaleX = true;
    this.scaleXStart = paramFloat1;
    this.scaleXEnd = paramFloat2;
    // The slope is per millisecond. For example, 1.0 to 1.1 over 3100 to 3800 is about 0.000143,
    // giving 1.05 at 3450.
    this.scaleXSlope = ((paramFloat2 - paramFloat1) / (paramLong2 - paramLong1));
    this.scaleXStartTime = paramLong1;
    this.scaleXEndTime = paramLong2;
  }
  
  public final void setScaleY(float paramFloat1, float paramFloat2, long paramLong1, long paramLong2)
  {
    this.hasScaleY = true;
    this.scaleYStart = paramFloat1;
    this.scaleYEnd = paramFloat2;
    this.scaleYStartTime = paramLong1;
    this.scaleYEndTime = paramLong2;
    this.scaleYSlope = ((paramFloat2 - paramFloat1) / (paramLong2 - paramLong1));
  }
  
  /**
   * Gives both axes the same values, times and slope.
   */
  public final void setScale(float paramFloat1, float paramFloat2, long paramLong1, long paramLong2)
  {
    this.hasScaleY = true;
    this.scaleYStart = paramFloat1;
    this.scaleYEnd = paramFloat2;
    this.scaleYStartTime = paramLong1;
    this.scaleYEndTime = paramLong2;
    this.scaleYSlope = ((paramFloat2 - paramFloat1) / (paramLong2 - paramLong1));
    this.hasScaleX = true;
    this.scaleXStart = paramFloat1;
    this.scaleXEnd = paramFloat2;
    this.scaleXSlope = this.scaleYSlope;
    this.scaleXStartTime = paramLong1;
    this.scaleXEndTime = paramLong2;
  }
  
  public final void setTranslateX(float paramFloat1, float paramFloat2, long paramLong1, long paramLong2)
  {
    this.hasTranslateX = true;
    this.translateXStart = paramFloat1;
    this.translateXEnd = paramFloat2;
    this.translateXStartTime = paramLong1;
    this.translateXEndTime = paramLong2;
    this.translateXSlope = ((paramFloat2 - paramFloat1) / (paramLong2 - paramLong1));
  }
  
  /**
   * Gives x and y the same values, times and slope.
   */
  public final void setTranslate(float paramFloat1, float paramFloat2, long paramLong1, long paramLong2)
  {
    this.hasTranslateX = true;
    this.translateXStart = paramFloat1;
    this.translateXEnd = paramFloat2;
    this.translateXStartTime = paramLong1;
    this.translateXEndTime = paramLong2;
    this.translateXSlope = ((paramFloat2 - paramFloat1) / (paramLong2 - paramLong1));
    this.hasTranslateY = true;
    this.translateYStart = paramFloat1;
    this.translateYEnd = paramFloat2;
    this.translateYStartTime = paramLong1;
    this.translateYEndTime = paramLong2;
    this.translateYSlope = this.translateXSlope;
  }
  
  public final void setTranslateY(float paramFloat1, float paramFloat2, long paramLong1, long paramLong2)
  {
    this.hasTranslateY = true;
    this.translateYStart = paramFloat1;
    this.translateYEnd = paramFloat2;
    this.translateYStartTime = paramLong1;
    this.translateYEndTime = paramLong2;
    this.translateYSlope = ((paramFloat2 - paramFloat1) / (paramLong2 - paramLong1));
  }
  
  public final void setAlpha(float paramFloat1, float paramFloat2, long paramLong1, long paramLong2)
  {
    this.hasAlpha = true;
    this.alphaStart = paramFloat1;
    this.alphaEnd = paramFloat2;
    this.alphaStartTime = paramLong1;
    this.alphaEndTime = paramLong2;
    this.alphaSlope = ((paramFloat2 - paramFloat1) / (this.alphaEndTime - this.alphaStartTime));
  }
  
  public final void setTarget(GPUImageFilter paramFilter)
  {
    this.target = paramFilter;
  }
  
  public final void apply(long paramLong)
  {
    if (this.target != null)
    {
      // The matrix is rebuilt from identity on every call, so nothing builds up between frames.
      Matrix.setIdentityM(this.target.getMvpMatrix(), 0);
      float[] arrayOfFloat1 = new float[16];
      float[] arrayOfFloat2 = new float[16];
      Matrix.setIdentityM(arrayOfFloat1, 0);
      Matrix.setIdentityM(arrayOfFloat2, 0);
      Matrix.setIdentityM(this.target.modelMatrix, 0);
      if (this.hasAlpha)
      {
        float f;
        if (paramLong <= this.alphaStartTime) {
          f = this.alphaStart;
        } else if (paramLong >= this.alphaEndTime) {
          f = this.alphaEnd;
        } else {
          f = this.alphaStart + this.alphaSlope * (paramLong - this.alphaStartTime);
        }
        // Values under 0.00001, negatives included, become 0.
        if (f < 0.00001F) {
          f = 0.0F;
        }
        this.target.setAlpha(f);
      }
      if (this.hasRotate)
      {
        float f;
        if (paramLong <= this.rotateStartTime) {
          f = this.rotateStart;
        } else if (paramLong >= this.rotateEndTime) {
          f = this.rotateEnd;
        } else {
          f = this.rotateStart + this.rotateSlope * (paramLong - this.rotateStartTime);
        }
        // The angle is in degrees, as android.opengl.Matrix expects.
        Matrix.rotateM(this.target.modelMatrix, 0, f, this.rotateX, this.rotateY, this.rotateZ);
      }
      float f1 = 1.0F;
      float f2 = 1.0F;
      if (this.hasScaleX)
      {
        if (paramLong <= this.scaleXStartTime) {
          f1 = this.scaleXStart;
        } else if (paramLong >= this.scaleXEndTime) {
          f1 = this.scaleXEnd;
        } else {
          f1 = this.scaleXStart + this.scaleXSlope * (paramLong - this.scaleXStartTime);
        }
      }
      if (this.hasScaleY)
      {
        if (paramLong <= this.scaleYStartTime) {
          f2 = this.scaleYStart;
        } else if (paramLong >= this.scaleYEndTime) {
          f2 = this.scaleYEnd;
        } else {
          f2 = this.scaleYStart + this.scaleYSlope * (paramLong - this.scaleYStartTime);
        }
      }
      // Both scales are multiplied by the same target.getScale() factor. Tiny and negative results become
      // 0.
      float f3 = this.target.getScale() * f1;
      float f4 = this.target.getScale() * f2;
      if (f3 < 0.00001F) {
        f3 = 0.0F;
      }
      if (f4 < 0.00001F) {
        f4 = 0.0F;
      }
      // rotateM and scaleM multiply on the right, so vertices are scaled first and rotated after.
      Matrix.scaleM(this.target.modelMatrix, 0, f3, f4, 1.0F);
      float f6 = 0.0F;
      float f7 = 0.0F;
      if (this.hasTranslateX)
      {
        if (paramLong <= this.translateXStartTime) {
          f6 = this.translateXStart;
        } else if (paramLong >= this.translateXEndTime) {
          f6 = this.translateXEnd;
        } else {
          f6 = this.translateXStart + this.translateXSlope * (paramLong - this.translateXStartTime);
        }
      }
      if (this.hasTranslateY)
      {
        if (paramLong <= this.translateYStartTime) {
          f7 = this.translateYStart;
        } else if (paramLong >= this.translateYEndTime) {
          f7 = this.translateYEnd;
        } else {
          f7 = this.translateYStart + this.translateYSlope * (paramLong - this.translateYStartTime);
        }
      }
      Matrix.translateM(arrayOfFloat1, 0, f6, f7, 0.0F);
      // The translation is multiplied on the left, so it acts after rotation and scale, in
      // unscaled units. For example, scale 2 and translate 0.5 send x = 1 to 2.5 at this step.
      Matrix.multiplyMM(this.target.modelMatrix, 0, arrayOfFloat1, 0, this.target.modelMatrix, 0);
      Matrix.multiplyMM(this.target.getMvpMatrix(), 0, this.target.viewMatrix, 0, this.target.modelMatrix, 0);
      Matrix.multiplyMM(this.target.getMvpMatrix(), 0, this.target.projectionMatrix, 0, this.target.getMvpMatrix(), 0);
    }
  }
  
  /**
   * Only the flags are cleared, so old slopes and times remain but are ignored until a setter
   * runs. Alpha on the target goes back to 1.0.
   */
  public final void reset()
  {
    this.hasScaleX = false;
    this.hasTranslateX = false;
    this.hasScaleY = false;
    this.hasTranslateY = false;
    this.hasRotate = false;
    this.hasAlpha = false;
    if (this.target != null) {
      this.target.setAlpha(1.0F);
    }
  }
}
