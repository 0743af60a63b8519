/*
 * Callbacks from ToolbarMenuPopup for button clicks, bound views and toggle changes.
 */
package com.gallevio.imagelib.view;

import android.view.View;

public interface MenuListener {
    void onButtonClick(View view);
    void onButtonBound(View view);
    void onToggleChanged(final View view, final boolean b);
}
