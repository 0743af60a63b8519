package com.gallevio.cloudlib.sns.basepost;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

/**
 * A tappable run of text in its colour (the pressed colour while held), optionally bold, that
 * knows the list position of its row and the view id its taps stand for. Subclasses act on the tap.
 */
public class ClickableColorSpan extends PressableSpan {
    private final int position;
    private final boolean bold;
    private final int viewId;

    public ClickableColorSpan(int color, int pressedColor, int position, boolean bold, int viewId) {
        this.normalColor = color;
        this.pressedColor = pressedColor;
        this.position = position;
        this.bold = bold;
        this.viewId = viewId;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        if (bold) {
            tp.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public final int getPosition() {
        return position;
    }

    public final int getViewId() {
        return viewId;
    }
}
