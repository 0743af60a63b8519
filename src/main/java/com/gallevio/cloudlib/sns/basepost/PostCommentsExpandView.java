/*
 * A TextView that, while expanded, sizes itself to a prebuilt text Layout given through
 * setTextLayout and draws that Layout inside its padding, on top of what TextView itself draws.
 * When collapsed it keeps TextView's own measurement. A SpanMovementMethod handles touches on the
 * text.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class PostCommentsExpandView extends TextView {

    private Layout layout;
    private boolean hasText;
    /**
     * Starts expanded, so the supplied Layout drives size and drawing until setExpand(false).
     */
    private boolean expand = true;

    public PostCommentsExpandView(Context context) {
        super(context);
        init();
    }

    public PostCommentsExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostCommentsExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setMovementMethod(new SpanMovementMethod());
    }

    public void setHasText(boolean hasText) {
        this.hasText = hasText;
        requestLayout();
    }

    // 展开
    public void setExpand(boolean b) {
        // No relayout is requested here; the new state takes effect at the next measure and draw.
        expand = b;
    }

    public void setTextLayout(Layout layout) {
        hasText = true;
        this.layout = layout;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When collapsed, the size TextView measured stays unchanged.
        if (expand) {
            if (layout != null && hasText) {
                int w = getPaddingLeft() + getPaddingRight() + layout.getWidth();
                int h = getPaddingTop() + getPaddingBottom() + layout.getHeight();
                setMeasuredDimension(w, h);
            } else {
                // With no Layout, or hasText false, only the padding remains; for example, 8 px on
                // each side gives 16 × 16.
                setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null && hasText && expand) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
