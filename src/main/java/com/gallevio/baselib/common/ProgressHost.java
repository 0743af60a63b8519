package com.gallevio.baselib.common;

/** A screen that can show a busy indicator while a request runs. */
public interface ProgressHost {
    boolean isProgressShowing();
}
