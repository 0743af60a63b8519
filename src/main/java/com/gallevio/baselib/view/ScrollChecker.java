package com.gallevio.baselib.view;

/** Tells a pull-to-refresh layout whether its content can still scroll up. */
public interface ScrollChecker {
    boolean canChildScrollUp();
}
