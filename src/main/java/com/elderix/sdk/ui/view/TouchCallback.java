package com.elderix.sdk.ui.view;

import android.view.View;

/** What GestureTouchListener reports of a touch on an ad view. */
public interface TouchCallback {
    void onTouchDown(View view);

    void onTouchUp(View view);

    void onTouchCancel(View view);

    void onTap(View view);
}
