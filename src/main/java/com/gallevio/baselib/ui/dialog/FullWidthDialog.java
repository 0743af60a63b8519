/*
 * Dialog that, after every setContentView variant, gives its window a transparent background, a
 * width that matches the parent and a height that wraps the content. setWindowGravity places that
 * window on screen.
 */
package com.gallevio.baselib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class FullWidthDialog extends Dialog {
    public FullWidthDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyWindowDefaults();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyWindowDefaults();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyWindowDefaults();
    }

    private void applyWindowDefaults() {
        Window win = getWindow();
        // A ColorDrawable of color 0 is fully transparent, so only the content view is drawn and
        // no dialog frame shows around it.
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    public final void setWindowGravity(int gravity) {
        Window win = getWindow();
        win.setGravity(gravity);
    }
}
