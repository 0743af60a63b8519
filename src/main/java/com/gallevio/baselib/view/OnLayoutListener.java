package com.gallevio.baselib.view;

/**
 * Listener set through {@link TypefacedTextView#setOnLayoutListener}.
 */
public interface OnLayoutListener {
}
