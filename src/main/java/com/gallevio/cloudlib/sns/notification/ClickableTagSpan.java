/*
 * A text span that paints in one of two colours depending on its pressed flag and forwards clicks
 * to a listener.
 */
package com.gallevio.cloudlib.sns.notification;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ClickableTagSpan extends ClickableSpan
{
    private android.view.View.OnClickListener listener;
    private boolean pressed;
    private int pressedColor;
    private int normalColor;
    private int viewId;
    private int tag;

    public ClickableTagSpan()
    {
    }

    public final void setPressed(boolean pressed)
    {
        this.pressed = pressed;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag and id are written onto the host view only when a listener exists, so that
        // listener can dispatch on them as it would for a tagged button.
        if(listener != null)
        {
            view.setTag(Integer.valueOf(tag));
            view.setId(viewId);
            listener.onClick(view);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textpaint)
    {
        if(pressed)
        {
            textpaint.setColor(pressedColor);
        } else
        {
            textpaint.setColor(normalColor);
        }
    }
}
