/*
 * Tracks one pressed PressableSpan through a touch gesture. On ACTION_DOWN over a span it marks
 * the span pressed and takes the gesture. Moving off the span releases it without a click, and
 * ACTION_UP still over the same span releases it and then clicks it. Any other event after a
 * press, such as a cancel, only releases. When no span is pressed the method returns false, so the
 * TextView handles the event.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that presses the PressableSpan under the finger (so it draws pressed) and clicks it
 * on release over it; a touch outside any span falls through to the view.
 */
public class SpanMovementMethod extends LinkMovementMethod {
    /**
     * Set only on ACTION_DOWN and cleared by release; one field shared by every widget that uses
     * this instance.
     */
    private PressableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = spanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                widget.invalidate();
                return true;
            }
            return false;
        }
        // No span is pressed for this gesture, so the event is left unconsumed.
        if (pressedSpan == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            if (spanAt(widget, buffer, event) != pressedSpan) {
                release(widget);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP && spanAt(widget, buffer, event) == pressedSpan) {
            // Kept in a local because release nulls the field, and release runs first so the span
            // no longer draws pressed when onClick runs.
            PressableSpan span = pressedSpan;
            release(widget);
            span.onClick(widget);
            return true;
        }
        release(widget);
        return true;
    }

    private void release(TextView widget) {
        if (pressedSpan != null) {
            pressedSpan.setPressed(false);
            pressedSpan = null;
            widget.invalidate();
        }
    }

    private static PressableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Moves the touch point into layout coordinates by taking off the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch past the end of the line's text counts as no span, because
        // getOffsetForHorizontal would snap to the line's last character.
        if (x > layout.getLineRight(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        PressableSpan[] spans = buffer.getSpans(off, off, PressableSpan.class);
        // Where spans overlap, the last one returned by getSpans wins.
        return spans.length > 0 ? spans[spans.length - 1] : null;
    }
}
