/*
 * Disabling walks the whole view tree below the bar, turning every descendant off, and halves the
 * bar's opacity; enabling reverses both.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A row of camera controls that can be disabled as a whole (greyed, taking no taps). */
public class ControlBar extends LinearLayout {

    public ControlBar(Context context) {
        super(context);
    }

    public ControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisabled(boolean disabled) {
        setEnabled(this, !disabled);
        setAlpha(disabled ? 0.5f : 1f);
    }

    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // The recursion reaches nested groups, so a button inside an inner layout is switched as
        // well as the bar's direct children.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setEnabled(group.getChildAt(i), enabled);
        }
    }
}
