/*
 * Lays out the accessibility frame's children and takes over the back key: once a listener has
 * been set, the release of BACK is reported as handled, and normal dispatch runs otherwise.
 */
package com.gallevio.baselib.view.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallevio.baselib.R;

public class AccessibilityFrameView extends RelativeLayout {
    private AccessibilityListener listener = null;

    public AccessibilityFrameView(Context context) {
        this(context, null);
    }

    public AccessibilityFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessibilityFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate runs after the children are added, so the close button can be found
        // here; if the layout has no view with this id, closeBtn is null and the next call throws.
        final View closeBtn = findViewById(R.id.access_close_btn);
        closeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of BACK counts. Its press, every other key, and any key while listener
        // is null go to super.dispatchKeyEvent.
        boolean eventHandled = (event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (listener != null);
        return eventHandled || super.dispatchKeyEvent(event);
    }

    public void setAccessibilityListener(AccessibilityListener listener) {
        this.listener = listener;
    }

}
