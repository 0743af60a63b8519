/*
 * An ImageView that always reports a stored width and height as its measured size, whatever its
 * parent asks for. scaleLayout multiplies the RelativeLayout params by two factors and keeps the
 * results as the new fixed size, so the next measure pass matches the params. getMode returns the
 * alignment given at construction, or AdAlignment.DEFAULT.
 */
package com.elderix.sdk.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.ui.view.card.AdAlignment;
import com.elderix.sdk.ui.view.card.AdImage;
import com.elderix.sdk.ui.view.card.AdSection;

public final class FixedSizeImageView
  extends ImageView
  implements AdImage, AdSection
{
  private int fixedWidth;
  private int fixedHeight;
  private int mode = AdAlignment.DEFAULT;

  public FixedSizeImageView(Context context, int fixedWidth, int fixedHeight)
  {
    super(context);
    this.fixedWidth = fixedWidth;
    this.fixedHeight = fixedHeight;
  }

  public FixedSizeImageView(Context context, int fixedWidth, int fixedHeight, int alignMode) {
    this(context, fixedWidth, fixedHeight);
    this.mode = alignMode;
  }

  /**
   * The parent's measure specs are ignored. Without calling super, the measured size is exactly
   * fixedWidth by fixedHeight.
   */
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    setMeasuredDimension(this.fixedWidth, this.fixedHeight);
  }
  
  public final void setOpacityUnused(int opacity)
  {
  }

  public final void onReset()
  {
  }

  public final void scaleLayout(double scaleX, double scaleY) {
    // The params must already be set and be RelativeLayout.LayoutParams, or the cast fails. Each
    // value is floored: a width of 301 at scaleX 0.5 becomes 150.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
    layoutParams.width = ((int)Math.floor(layoutParams.width * scaleX));
    layoutParams.height = ((int)Math.floor(layoutParams.height * scaleY));
    layoutParams.leftMargin = (layoutParams.leftMargin != 0 ? (int)Math.floor(layoutParams.leftMargin * scaleX) : 0);
    layoutParams.topMargin = (layoutParams.topMargin != 0 ? (int)Math.floor(layoutParams.topMargin * scaleY) : 0);
    layoutParams.rightMargin = (layoutParams.rightMargin != 0 ? (int)Math.floor(layoutParams.rightMargin * scaleX) : 0);
    layoutParams.bottomMargin = (layoutParams.bottomMargin != 0 ? (int)Math.floor(layoutParams.bottomMargin * scaleY) : 0);
    // The fixed size takes the new values so that onMeasure agrees with the scaled params.
    this.fixedWidth = layoutParams.width;
    this.fixedHeight = layoutParams.height;
    setLayoutParams(layoutParams);
  }

  public final int getMode()
  {
    return this.mode;
  }
}
