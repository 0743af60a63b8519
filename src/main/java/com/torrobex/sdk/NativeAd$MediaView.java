package com.torrobex.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where a native ad's cover image or video is shown in the host's layout. */
public class NativeAd$MediaView extends FrameLayout {
    public NativeAd$MediaView(Context context) {
        super(context);
    }

    public NativeAd$MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
