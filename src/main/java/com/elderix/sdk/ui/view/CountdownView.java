/*
 * Shows either a fixed label or the seconds left in a video. When there is no label, onProgress
 * recomputes the text from the position, and onReset and onStop restore the full length. onDraw
 * centers the text vertically, turns the canvas for ROTATED mode, and anchors the text at the left
 * edge, the middle or the right edge to match the paint's alignment.
 */
package com.elderix.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.elderix.sdk.ui.view.card.AdAlignment;
import com.elderix.sdk.ui.view.card.AdImage;
import com.elderix.sdk.ui.view.card.AdSection;

/**
 * The seconds left of a video ad, drawn as text over the video (or a fixed label when built with
 * one). The text is height * 0.6 high, white with a shadow; ROTATED mode draws it turned a
 * quarter turn for full-screen landscape. It scales with the card like the other fixed-size parts.
 */
public final class CountdownView extends View implements AdImage, AdSection {
    /**
     * When non-null, this text is always shown and progress is ignored.
     */
    private final String label;
    private final int durationMs;
    private final int mode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The text currently drawn. It is set by onReset in the constructor, so it is never null after
     * construction.
     */
    private String text;

    public CountdownView(Context context, String label, int height) {
        this(context, label, 0, height, AdAlignment.NORMAL);
    }

    public CountdownView(Context context, int durationMs, int height, int mode) {
        this(context, null, durationMs, height, mode);
    }

    private CountdownView(Context context, String label, int durationMs, int height, int mode) {
        super(context);
        this.label = label;
        this.durationMs = durationMs;
        this.mode = mode;
        paint.setColor(Color.WHITE);
        // Example: a height of 50 gives 30 px text. A height of 0 or less is treated as 1, which
        // gives 0.6.
        paint.setTextSize(Math.max(1, height) * 0.6f);
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
        paint.setTextAlign(Paint.Align.LEFT);
        onReset();
    }

    public void setTextAlign(Paint.Align align) {
        paint.setTextAlign(align);
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    public void onProgress(int positionMs) {
        if (label == null) {
            // Example: durationMs 10000 and position 2500 leave 7500 ms, shown as "8". A negative
            // position counts as 0, and a position past the end shows "0".
            int left = Math.max(0, durationMs - Math.max(0, positionMs));
            setText(String.valueOf((left + 999) / 1000));
        }
    }

    @Override
    public void onStop() {
        onReset();
    }

    @Override
    public void onReset() {
        setText(label != null ? label : String.valueOf((durationMs + 999) / 1000));
    }

    @Override
    public void setOpacityUnused(int opacity) {
    }

    private void setText(String newText) {
        // Redraws only when the text changes, not on every progress tick.
        if (!newText.equals(text)) {
            text = newText;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) {
            return;
        }
        canvas.save();
        if (mode == AdAlignment.ROTATED) {
            // Rotates about the view's center, so the text stays in place but is turned a quarter
            // turn.
            canvas.rotate(90f, getWidth() / 2f, getHeight() / 2f);
        }
        float x;
        switch (paint.getTextAlign()) {
            case RIGHT:
                x = getWidth();
                break;
            case CENTER:
                x = getWidth() / 2f;
                break;
            default:
                x = 0f;
        }
        // ascent is negative, so this centers the glyph box. Example: height 50, ascent -28 and
        // descent 7 give y = (50 + 28 - 7) / 2 = 35.5.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        canvas.drawText(text, x, y, paint);
        // Undoes the rotation so later drawing on the canvas is not turned.
        canvas.restore();
    }

    @Override
    public void scaleLayout(double scaleX, double scaleY) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The view must already have layout params. Example: width 100 at scale 1.5 becomes 150,
        // and 101 at 0.5 becomes 50.
        params.width = (int) Math.floor(params.width * scaleX);
        params.height = (int) Math.floor(params.height * scaleY);
        setLayoutParams(params);
    }

    @Override
    public int getMode() {
        return mode;
    }
}
