/*
 * Text view that makes ClickableTagSpan ranges in a separately built StaticLayout respond to taps.
 * A press maps the touch point to a text offset in that layout, marks the span under it as pressed
 * and consumes the gesture. Release fires the span's click, and cancel only clears the pressed
 * state. setTextLayout must be called before any touch, since the handler reads textLayout and
 * spannable.
 */
package com.gallevio.cloudlib.sns.notification;

import android.content.Context;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;


public class DescriptionTextView extends TextView {
  private ClickableTagSpan clickSpan;
  private CharacterStyle pressedSpan;
  private StaticLayout textLayout;
  private Spannable spannable;
  private boolean isPressed;

  public DescriptionTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setClickableSpan(ClickableTagSpan span) {
    clickSpan = span;
  }

  public void setTextLayout(StaticLayout text) {
    isPressed = true;
    textLayout = text;
    // The layout's text must be a Spannable, or this cast fails.
    spannable = (Spannable) textLayout.getText();
    requestLayout();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    CharacterStyle[] temp;
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        x -= getPaddingLeft();
        y -= getPaddingTop();
        x += getScrollX();
        y += getScrollY();

        int line = textLayout.getLineForVertical(y);
        int off = textLayout.getOffsetForHorizontal(line, x);

        // getOffsetForHorizontal clamps to the ends of the line, so without this check a tap in
        // empty space past a short line would hit the span on its last character.
        if (x >= textLayout.getLineLeft(line) && x <= textLayout.getLineRight(line)) {
          temp = spannable.getSpans(off, off, ClickableTagSpan.class);
          if (temp.length != 0) {
            // When spans overlap, the last one returned is used.
            pressedSpan = temp[temp.length - 1];
            if (pressedSpan != null && pressedSpan instanceof ClickableTagSpan) {
              ((ClickableTagSpan) pressedSpan).setPressed(true);
              invalidate();
              // Returning true on down keeps the following up or cancel event coming to this view.
              return true;
            }
          }
        }

        break;
      case MotionEvent.ACTION_UP:
        if (pressedSpan != null && pressedSpan instanceof ClickableTagSpan) {
          ((ClickableTagSpan) pressedSpan).onClick(this);
          ((ClickableTagSpan) pressedSpan).setPressed(false);
          invalidate();
          return true;
        }
        break;

      case MotionEvent.ACTION_CANCEL:
        if (pressedSpan != null && pressedSpan instanceof ClickableTagSpan) {
          ((ClickableTagSpan) pressedSpan).setPressed(false);
          invalidate();
          return true;
        }
        break;
    }

    return super.onTouchEvent(event);
  }
}
