/*
 * Animates the scale, translation, rotation and alpha of a target filter linearly over time
 * windows and writes the results into the target's matrices and alpha. Each setter stores start
 * and end values, a window and a precomputed slope, and raises that property's has-flag.
 * apply(time) evaluates each flagged property, holding the start value before the window and the
 * end value after it. It builds the model as translate × rotate × scale and the MVP as projection
 * × view × model. reset lowers every flag, so unflagged properties fall back to scale 1,
 * translation 0 and no rotation.
 */
package com.gallevio.videolib.transition;

import android.opengl.Matrix;

import com.gallevio.videolib.gl.GPUImageFilter;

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
  private float alphaStartTime;
  private float alphaEndTime;
  private long unusedTimeA = 0L;
  private long unusedTimeB = 0L;
  
  /**
   * Angles are in degrees, as Matrix.rotateM takes them; the axis is stored as given.
   */
  public final void setRotation(float startAngle, float endAngle, long startTime, long endTime, float axisX, float axisY, float axisZ)
  {
    this.hasRotate = true;
    this.rotateStart = startAngle;
    this.rotateEnd = endAngle;
    this.rotateStartTime = startTime;
    this.rotateEndTime = endTime;
    this.rotateSlope = ((endAngle - startAngle) / (this.rotateEndTime - this.rotateStartTime));
    this.rotateX = axisX;
    this.rotateY = axisY;
    this.rotateZ = axisZ;
  }
  
  /**
   * The slope is the change in value per time unit; e.g. 1.0 to 1.1 over 3100–3800 gives about
   * 0.000143, so apply at 3450 yields 1.05. With equal times the slope is infinite or NaN, but
   * apply never reads it then, because every time lies at or before the start or at or after the
   * end.
   */
  public final void setScaleX(float startValue, float endValue, long startTime, long endTime)
  {
    this.hasScaleX = true;
    this.scaleXStart = startValue;
    this.scaleXEnd = endValue;
    this.scaleXSlope = ((endValue - startValue) / (endTime - startTime));
    this.scaleXStartTime = startTime;
    this.scaleXEndTime = endTime;
  }
  
  public final void setScaleY(float startValue, float endValue, long startTime, long endTime)
  {
    this.hasScaleY = true;
    this.scaleYStart = startValue;
    this.scaleYEnd = endValue;
    this.scaleYStartTime = startTime;
    this.scaleYEndTime = endTime;
    this.scaleYSlope = ((endValue - startValue) / (endTime - startTime));
  }
  
  /**
   * Sets both axes to one animation; the Y slope is computed once and copied to X, and a later
   * setScaleX or setScaleY call can still change one axis alone.
   */
  public final void setScale(float startValue, float endValue, long startTime, long endTime)
  {
    this.hasScaleY = true;
    this.scaleYStart = startValue;
    this.scaleYEnd = endValue;
    this.scaleYStartTime = startTime;
    this.scaleYEndTime = endTime;
    this.scaleYSlope = ((endValue - startValue) / (endTime - startTime));
    this.hasScaleX = true;
    this.scaleXStart = startValue;
    this.scaleXEnd = endValue;
    this.scaleXSlope = this.scaleYSlope;
    this.scaleXStartTime = startTime;
    this.scaleXEndTime = endTime;
  }
  
  public final void setTranslateX(float startValue, float endValue, long startTime, long endTime)
  {
    this.hasTranslateX = true;
    this.translateXStart = startValue;
    this.translateXEnd = endValue;
    this.translateXStartTime = startTime;
    this.translateXEndTime = endTime;
    this.translateXSlope = ((endValue - startValue) / (endTime - startTime));
  }
  
  /**
   * Moves both axes by the same values with one shared slope, as setScale does for scale.
   */
  public final void setTranslate(float startValue, float endValue, long startTime, long endTime)
  {
    this.hasTranslateX = true;
    this.translateXStart = startValue;
    this.translateXEnd = endValue;
    this.translateXStartTime = startTime;
    this.translateXEndTime = endTime;
    this.translateXSlope = ((endValue - startValue) / (endTime - startTime));
    this.hasTranslateY = true;
    this.translateYStart = startValue;
    this.translateYEnd = endValue;
    this.translateYStartTime = startTime;
    this.translateYEndTime = endTime;
    this.translateYSlope = this.translateXSlope;
  }
  
  public final void setTranslateY(float startValue, float endValue, long startTime, long endTime)
  {
    this.hasTranslateY = true;
    this.translateYStart = startValue;
    this.translateYEnd = endValue;
    this.translateYStartTime = startTime;
    this.translateYEndTime = endTime;
    this.translateYSlope = ((endValue - startValue) / (endTime - startTime));
  }
  
  public final void setAlpha(float startValue, float endValue, long startTime, long endTime)
  {
    this.hasAlpha = true;
    this.alphaStart = startValue;
    this.alphaEnd = endValue;
    this.alphaStartTime = startTime;
    this.alphaEndTime = endTime;
    this.alphaSlope = ((endValue - startValue) / (this.alphaEndTime - this.alphaStartTime));
  }
  
  /**
   * Without a target, apply does nothing and reset skips restoring alpha.
   */
  public final void setTarget(GPUImageFilter target)
  {
    this.target = target;
  }
  
  public final void apply(long time)
  {
    if (this.target != null)
    {
      // Model and MVP restart from identity on each call, so nothing accumulates across frames and
      // only the values for this time count.
      Matrix.setIdentityM(this.target.getMvpMatrix(), 0);
      float[] translation = new float[16];
      Matrix.setIdentityM(translation, 0);
      Matrix.setIdentityM(this.target.modelMatrix, 0);
      // Without an alpha animation, apply leaves the target's alpha as it is; only reset restores
      // it to 1.
      if (this.hasAlpha)
      {
        float alpha;
        if (time <= this.alphaStartTime) {
          alpha = this.alphaStart;
        } else if (time >= this.alphaEndTime) {
          alpha = this.alphaEnd;
        } else {
          alpha = this.alphaStart + this.alphaSlope * (time - this.alphaStartTime);
        }
        // Values below 0.00001, negative ones included, become exactly 0.
        if (alpha < 0.00001F) {
          alpha = 0.0F;
        }
        this.target.setAlpha(alpha);
      }
      if (this.hasRotate)
      {
        float angle;
        if (time <= this.rotateStartTime) {
          angle = this.rotateStart;
        } else if (time >= this.rotateEndTime) {
          angle = this.rotateEnd;
        } else {
          angle = this.rotateStart + this.rotateSlope * (time - this.rotateStartTime);
        }
        // Rotation enters the model first, so it ends up between translation and scale in the
        // final product.
        Matrix.rotateM(this.target.modelMatrix, 0, angle, this.rotateX, this.rotateY, this.rotateZ);
      }
      float scaleX = 1.0F;
      float scaleY = 1.0F;
      if (this.hasScaleX)
      {
        if (time <= this.scaleXStartTime) {
          scaleX = this.scaleXStart;
        } else if (time >= this.scaleXEndTime) {
          scaleX = this.scaleXEnd;
        } else {
          scaleX = this.scaleXStart + this.scaleXSlope * (time - this.scaleXStartTime);
        }
      }
      if (this.hasScaleY)
      {
        if (time <= this.scaleYStartTime) {
          scaleY = this.scaleYStart;
        } else if (time >= this.scaleYEndTime) {
          scaleY = this.scaleYEnd;
        } else {
          scaleY = this.scaleYStart + this.scaleYSlope * (time - this.scaleYStartTime);
        }
      }
      // Both scales are multiplied by the same target.getScale() factor. Tiny and negative results
      // become 0.
      float targetScaleX = this.target.getScale() * scaleX;
      float targetScaleY = this.target.getScale() * scaleY;
      if (targetScaleX < 0.00001F) {
        targetScaleX = 0.0F;
      }
      if (targetScaleY < 0.00001F) {
        targetScaleY = 0.0F;
      }
      // scaleM post-multiplies, so the model is now rotate × scale and vertices are scaled before
      // they are rotated.
      Matrix.scaleM(this.target.modelMatrix, 0, targetScaleX, targetScaleY, 1.0F);
      float translateX = 0.0F;
      float translateY = 0.0F;
      if (this.hasTranslateX)
      {
        if (time <= this.translateXStartTime) {
          translateX = this.translateXStart;
        } else if (time >= this.translateXEndTime) {
          translateX = this.translateXEnd;
        } else {
          translateX = this.translateXStart + this.translateXSlope * (time - this.translateXStartTime);
        }
      }
      if (this.hasTranslateY)
      {
        if (time <= this.translateYStartTime) {
          translateY = this.translateYStart;
        } else if (time >= this.translateYEndTime) {
          translateY = this.translateYEnd;
        } else {
          translateY = this.translateYStart + this.translateYSlope * (time - this.translateYStartTime);
        }
      }
      Matrix.translateM(translation, 0, translateX, translateY, 0.0F);
      // Pre-multiplying by the translation applies it last, so a shift of 0.5 stays 0.5 whatever
      // the scale or rotation.
      Matrix.multiplyMM(this.target.modelMatrix, 0, translation, 0, this.target.modelMatrix, 0);
      // The MVP is built in place from the view matrix and the model, then pre-multiplied by the
      // projection.
      Matrix.multiplyMM(this.target.getMvpMatrix(), 0, this.target.viewMatrix, 0, this.target.modelMatrix, 0);
      Matrix.multiplyMM(this.target.getMvpMatrix(), 0, this.target.projectionMatrix, 0, this.target.getMvpMatrix(), 0);
    }
  }
  
  /**
   * Stored values and slopes stay, but apply ignores them until a setter raises the flag again.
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
