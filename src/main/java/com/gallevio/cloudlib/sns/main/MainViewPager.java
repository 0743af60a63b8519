/*
 * ViewPager that ignores swipes and left/right D-pad keys, so pages change only through other
 * calls on the pager. It records the left, top and right system window insets and strips them
 * before passing the insets on, so only the bottom inset reaches the base class.
 */
package com.gallevio.cloudlib.sns.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowInsets;

public class MainViewPager extends ViewPager {
   private int[] insets = new int[4];

   public MainViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Removes the accessibility delegate that ViewPager installs.
      ViewCompat.setAccessibilityDelegate(this, null);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // Never intercepting, together with onTouchEvent returning false, means touch never drives
      // paging.
      return false;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      return super.dispatchKeyEvent(event);
   }

   @Override
   public boolean executeKeyEvent(KeyEvent event) {
      boolean handled = false;

      switch(event.getKeyCode()) {
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
         // Left and right arrows report unhandled, so they neither switch pages; other keys such
         // as Tab still go to ViewPager.
         break;
      default:
         handled = super.executeKeyEvent(event);
         break;
      }

      return handled;
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      return false;
   }

   @Override
   protected boolean fitSystemWindows(Rect insets) {
      // From API 19 the left, top and right insets are saved and then zeroed in the passed Rect,
      // so super applies only the bottom inset.
      if (Build.VERSION.SDK_INT >= 19) {
         this.insets[0] = insets.left;
         this.insets[1] = insets.top;
         this.insets[2] = insets.right;
         insets.left = insets.top = insets.right = 0;
      }
      return super.fitSystemWindows(insets);
   }

   @Override
   @TargetApi(20)
   public WindowInsets onApplyWindowInsets(WindowInsets insets) {
      // Below API 20 the insets come back unchanged without calling super.
      if (Build.VERSION.SDK_INT >= 20) {
         this.insets[0] = insets.getSystemWindowInsetLeft();
         this.insets[1] = insets.getSystemWindowInsetTop();
         this.insets[2] = insets.getSystemWindowInsetRight();
         insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
         insets = super.onApplyWindowInsets(insets);
      }
      return insets;
   }
}
