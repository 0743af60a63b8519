/*
 * A TextureView whose detach handling can be deferred. With setDetachSuppressed(true),
 * onDetachedFromWindow skips TextureView's own handling, and release() runs it instead. release
 * clears listeners, stops nested scrolling and drops the drawing cache, wrapping each step in a
 * catch that logs any Throwable so a later step still runs. Two seconds later, on the main thread,
 * it calls TextureView's non-public destroySurface by reflection if a surface texture is still
 * available.
 */
package com.elderix.sdk.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.TextureView;

import com.elderix.sdk.util.Logger;

import java.lang.reflect.Method;

public final class SafeTextureView extends TextureView
{
  private int measuredWidth = -1;
  private int measuredHeight = -1;
  /**
   * When true, onMeasure reports measuredWidth by measuredHeight instead of the default
   * measurement.
   */
  private boolean useFixedSize = false;
  private boolean detachSuppressed = false;
  /**
   * Bound to the main looper, so the delayed runnable in release runs on the UI thread.
   */
  Handler handler = null;

  public SafeTextureView(Context context)
  {
    super(context);
    handler = new Handler(context.getMainLooper());
  }

  public final void setDetachSuppressed(boolean suppressed) {
    this.detachSuppressed = suppressed;
  }

  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (this.useFixedSize)
      setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  protected final void onDetachedFromWindow()
  {
    // While suppressed, TextureView's detach work is skipped until release calls it.
    if (!this.detachSuppressed)
      super.onDetachedFromWindow();
  }

  public final void release()
  {
    try
    {
      setOnLongClickListener(null);
      setOnClickListener(null);
      setOnDragListener(null);
      setOnFocusChangeListener(null);
      setOnTouchListener(null);
    }
    catch (Throwable e) {
      Logger.error(e);
    }
    // setOnApplyWindowInsetsListener exists only from API 20.
    if (Build.VERSION.SDK_INT >= 20) {
      try {
        setOnApplyWindowInsetsListener(null);
      }
      catch (Throwable e) {
        Logger.error(e);
      }
    }
    // Runs the detach handling that onDetachedFromWindow skipped.
    if (this.detachSuppressed)
      super.onDetachedFromWindow();
    // stopNestedScroll on View exists only from API 21.
    if (Build.VERSION.SDK_INT >= 21) {
      try {
        stopNestedScroll();
      }
      catch (Throwable e) {
        Logger.error(e);
      }
    }
    try
    {
      jumpDrawablesToCurrentState();
      destroyDrawingCache();
    }
    catch (Throwable e) {
      Logger.error(e);
    }
    if ((this.handler != null) && (Build.VERSION.SDK_INT > 14)) {
      this.handler.postDelayed(new Runnable() {
        public final void run() {
          if (isAvailable()) {
            try {
              // The class is final, so getClass() is this class and its superclass is TextureView,
              // where destroySurface is looked up.
              Class superclass = SafeTextureView.this.getClass().getSuperclass();
              Method destroySurface = superclass.getDeclaredMethod("destroySurface", new Class[0]);
              destroySurface.setAccessible(true);
              destroySurface.invoke(SafeTextureView.this, new Object[0]);
            }
            catch (Throwable e) {
              Logger.error(e);
            }
          }
          // Cleared after the run, so a later release call skips the delayed step.
          SafeTextureView.this.handler = null;
        }
      }
      , 2000L);
    }
  }
}
