/*
 * ScrollView that can give up a drag gesture when a ScrollCallback is set. Without a callback it
 * intercepts exactly like ScrollView. With one, it records the finger's Y on down. On a move while
 * the callback reports the view at the top, it intercepts only a downward drag the callback
 * allows. Any other move at the top is left to child views.
 */
package com.gallevio.cloudlib.sns.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MainScrollView extends ScrollView {
   private float downY;
   private float moveY;
   private ScrollCallback scrollListener;

   public MainScrollView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      boolean handled = false;

      if (scrollListener == null) {
         handled = super.onInterceptTouchEvent(event);
      } else {
         switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               downY = event.getY();
               break;
            case MotionEvent.ACTION_MOVE:
               if (scrollListener.isAtTop()) {
                  moveY = event.getY();
                  // Example: downY 100 and moveY 140 give +40, a downward drag, so
                  // canPullDown(100) decides. An upward drag or a refusal returns false, so the
                  // child keeps the gesture.
                  if (moveY - downY > 0 && scrollListener.canPullDown(downY)) {
                     super.onInterceptTouchEvent(event);
                     break;
                  }
                  return handled;
               }
               return super.onInterceptTouchEvent(event);
            default:
               break;
         }
         handled = super.onInterceptTouchEvent(event);
      }

      return handled;
   }

   public void setOnScrollListener(ScrollCallback scrollListener) {
      this.scrollListener = scrollListener;
   }

   @Override
   protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
      super.onScrollChanged(newX, newY, oldX, oldY);

   }
}
