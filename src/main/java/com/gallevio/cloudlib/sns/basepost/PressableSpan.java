package com.gallevio.cloudlib.sns.basepost;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text span that knows whether it is held down, so it can draw its pressed colour.
 */
public abstract class PressableSpan extends ClickableSpan {
    protected int normalColor;
    protected int pressedColor;
    protected boolean pressed;

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final boolean isPressed() {
        return pressed;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(pressed ? pressedColor : normalColor);
        tp.setUnderlineText(false);
    }
}
