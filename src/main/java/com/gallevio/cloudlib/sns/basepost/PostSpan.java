package com.gallevio.cloudlib.sns.basepost;

import android.text.TextPaint;
import android.view.View;

import com.gallevio.baselib.sns.data.PostItem;

/**
 * A span tied to one post: normal colour, the colour while held, and a background colour drawn
 * behind it ("leaking" colour, 0 for none).
 */
public class PostSpan extends PressableSpan {
    protected final PostItem post;
    protected final int leakingColor;

    public PostSpan(PostItem item, int normalColor, int leakingColor, int pressedColor) {
        post = item;
        this.normalColor = normalColor;
        this.leakingColor = leakingColor;
        this.pressedColor = pressedColor;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        if (leakingColor != 0) {
            tp.bgColor = leakingColor;
        }
    }
}
