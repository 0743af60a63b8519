/*
 * Callback for a check-state change; ToolbarMenuPopup forwards it from its auto-save switch.
 */
package com.gallevio.imagelib.view;

import android.view.View;

public interface OnCheckChangedListener {
    void onCheckChanged(View changedView, boolean checked);
}
