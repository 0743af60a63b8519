/*
 * Draws the toggle itself, a top and bottom shadow and three bars whose heights follow the play
 * position, with no timer of its own. The card drives it through AdImage: onProgress sets the
 * position and asks for a redraw, onStop freezes the bars, onReset restores the unmuted, moving
 * start; showMuted and showUnmuted switch the bar image.
 */
package com.elderix.sdk.ui.view.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.elderix.sdk.ui.view.card.AdImage;

/**
 * A video card's sound toggle drawn as an equalizer: three bars that move while the sound is on
 * and the video plays, shown flat (the "off" image) when muted. Tapping it is the host card's
 * click listener.
 */
public class AudioToggleable extends View implements AdImage {
    /**
     * One sine phase per bar, about a third of a turn apart so the bars rise at different times;
     * the array length is also the bar count.
     */
    private static final float[] PHASES = {0f, 2.1f, 4.2f};
    private final EqualizerStyle style;
    private final int alignment;
    private boolean muted;
    private boolean enabled = true;
    private int positionMs;

    protected AudioToggleable(Context context, EqualizerStyle style, int alignment) {
        super(context);
        this.style = style;
        this.alignment = alignment;
    }

    public static AudioToggleable create(Context context, EqualizerStyle style, ViewGroup.LayoutParams params, int alignment) {
        AudioToggleable view = new AudioToggleable(context, style, alignment);
        view.setLayoutParams(params);
        view.setMinimumHeight(style.getHeight());
        // Width fits every bar, the gaps between them and an offset on both sides: bars 4 wide,
        // spacing 2 and offset 3 give 3*4 + 2*2 + 2*3 = 22.
        view.setMinimumWidth(style.getBarWidth() * PHASES.length + style.getBarSpacing() * (PHASES.length - 1) + 2 * style.getBarOffset());
        return view;
    }

    public int getAlignment() {
        return alignment;
    }

    public boolean isMuted() {
        return muted;
    }

    public void showMuted() {
        muted = true;
        invalidate();
    }

    public void showUnmuted() {
        muted = false;
        invalidate();
    }

    /** The bars move again (playback resumed). */
    public void enable() {
        enabled = true;
        invalidate();
    }

    /** The bars stand still (playback paused). */
    public void disable() {
        enabled = false;
        invalidate();
    }

    @Override
    public void onProgress(int positionMs) {
        this.positionMs = positionMs;
        // Muted or stopped bars are drawn flat whatever the position, so no redraw is asked for.
        if (enabled && !muted) {
            invalidate();
        }
    }

    @Override
    public void onStop() {
        disable();
    }

    @Override
    public void onReset() {
        positionMs = 0;
        muted = false;
        enabled = true;
        invalidate();
    }

    @Override
    public void setOpacityUnused(int opacity) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = style.getBarMarginTop();
        int bottom = getHeight() - style.getBarMarginBottom();
        drawImage(canvas, style.getShadowTopDrawable(), 0, 0, getWidth(), top);
        drawImage(canvas, style.getShadowBottomDrawable(), 0, bottom, getWidth(), getHeight());
        Drawable bar = muted ? style.getOffDrawable() : style.getOnDrawable();
        int full = Math.max(1, bottom - top);
        int x = style.getBarOffset();
        for (float phase : PHASES) {
            // A moving bar's level runs from 0.35 to 1.0 of the space between the margins, one
            // bump every π*180, about 565 ms; at position 0 the second bar is 0.35 +
            // 0.65*sin(2.1), about 0.91. Flat bars use 0.25, so 10 px of a 40 px space.
            float level = muted || !enabled ? 0.25f : 0.35f + 0.65f * (float) Math.abs(Math.sin(positionMs / 180.0 + phase));
            int h = Math.max(1, (int) (full * level));
            drawImage(canvas, bar, x, bottom - h, x + style.getBarWidth(), bottom);
            x += style.getBarWidth() + style.getBarSpacing();
        }
    }

    private static void drawImage(Canvas canvas, Drawable d, int l, int t, int r, int b) {
        // Skips a missing image or an empty box, such as the top shadow when the top bar margin is
        // 0.
        if (d != null && r > l && b > t) {
            d.setBounds(l, t, r, b);
            d.draw(canvas);
        }
    }
}
