/*
 * A plain View that draws a precomputed text Layout and handles taps on PressableSpan ranges
 * inside it. setTextLayout stores the Layout and its text, which must be Spannable, and onMeasure
 * sizes the view to the Layout plus padding. A DOWN on a span marks it pressed; a later UP clicks
 * it and a CANCEL only releases it, and both redraw so the pressed look is cleared.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PostCommentsTextView extends View {

    private Layout textLayout;
    private boolean hasText;
    /**
     * Span pressed by the last DOWN; it stays set until the next UP or CANCEL.
     */
    private PressableSpan pressedSpan;
    private Spannable spannable;

    public PostCommentsTextView(Context context) {
        super(context);
    }

    public PostCommentsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCommentsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHasText(boolean hasText) {
        this.hasText = hasText;
        requestLayout();
    }

    public void setTextLayout(Layout layout) {
        hasText = true;
        this.textLayout = layout;
        // The cast requires the Layout's text to be Spannable; any other text throws here, and a
        // null layout fails on getText.
        spannable = (Spannable) textLayout.getText();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (textLayout != null && hasText) {
            int w = getPaddingLeft() + getPaddingRight() + textLayout.getWidth();
            int h = getPaddingTop() + getPaddingBottom() + textLayout.getHeight();
            setMeasuredDimension(w, h);
        } else {
            // With no Layout, or hasText false, the view collapses to its padding only.
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a Layout the view ignores touches entirely, so they pass to its parent.
        if (textLayout == null) {
            return false;
        }
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (pressedSpan != null) {
                    // CANCEL only releases the span; the click fires on UP alone.
                    if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        pressedSpan.onClick(this);
                    }
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    invalidate();
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Touch coordinates are converted to Layout coordinates by removing the padding
                // and adding the scroll.
                x -= getPaddingLeft();
                y -= getPaddingTop();

                x += getScrollX();
                y += getScrollY();

                int line = textLayout.getLineForVertical(y);
                // A tap counts only within the line's drawn horizontal extent, so blank space
                // after a short line does not hit its last character.
                if (textLayout.getLineLeft(line) <= x && x <= textLayout.getLineRight(line)) {// 点击feed中的文字
                    int off = textLayout.getOffsetForHorizontal(line, x);
                    PressableSpan[] links = spannable.getSpans(off, off, PressableSpan.class);
                    if (links.length != 0) {
                        // Where spans overlap at the offset, the last one returned receives the
                        // press.
                        pressedSpan = links[links.length - 1];
                        pressedSpan.setPressed(true);
                        invalidate();
                        return true;
                    }
                }
                break;

        }
        // Events not used for a span get the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textLayout != null && hasText) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            textLayout.draw(canvas);
            canvas.restore();
        }
    }
}
