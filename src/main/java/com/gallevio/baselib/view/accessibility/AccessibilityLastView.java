package com.gallevio.baselib.view.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Last screen of the tutorial animation: the app's row (icon, name and switch) in the system's
 * accessibility settings. It fades in after prepare.
 */
public class AccessibilityLastView extends RelativeLayout {

    public AccessibilityLastView(Context context) {
        this(context, null);
    }

    public AccessibilityLastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessibilityLastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Makes the view transparent, ready to fade in for a new round.
     */
    public void prepare() {
        setAlpha(0f);
    }
}
