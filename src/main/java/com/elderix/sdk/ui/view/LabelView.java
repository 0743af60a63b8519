package com.elderix.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.elderix.sdk.ui.view.card.AdImage;

/** A one-line text over an ad (its label or the play progress), reset to empty with the card. */
public final class LabelView extends TextView implements AdImage {
    public LabelView(Context context) {
        super(context);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.WHITE);
        setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
    }

    @Override
    public void onReset() {
        setText("");
    }

    @Override
    public void setOpacityUnused(int opacity) {
    }
}
