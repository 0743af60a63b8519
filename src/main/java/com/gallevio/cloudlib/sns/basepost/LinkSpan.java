/*
 * Base clickable text span that carries its matched text and two colours in the fields inherited
 * from PressableSpan. It paints the text in pressedColor while pressed and in normalColor
 * otherwise. onClick does nothing here; subclasses supply the action.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.text.TextPaint;
import android.view.View;

public class LinkSpan extends PressableSpan {

    private boolean selectable;
    private String text;

    public LinkSpan(String txt, int color, int pressedBackgroundColor, boolean isFromFeed) {
        super();

        selectable = isFromFeed;
        text = txt;

        normalColor = color;
        // The value named pressedBackgroundColor is used as the text colour while pressed, in
        // updateDrawState.
        pressedColor = pressedBackgroundColor;
    }

    @Override
    public void onClick(View widget) {
    }

    /**
     * Does not call the superclass, so only the text colour is set here.
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        if (pressed) {
            tp.setColor(pressedColor);
        } else {
            tp.setColor(normalColor);
        }
    }

    public final String getText() {
        return text;
    }
}
