package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

/**
 * A user name in text, drawn in its colour (the pressed colour while held). Subclasses open the
 * user.
 */
public class UsernameSpan extends PressableSpan {
    private final String username;
    private final boolean fromFeed;

    public UsernameSpan(int color, int pressedBackgroundColor, String username, boolean isFromFeed) {
        normalColor = color;
        pressedColor = pressedBackgroundColor;
        this.username = username;
        fromFeed = isFromFeed;
    }

    @Override
    public void onClick(View widget) {
    }

    public final String getUsername() {
        return username;
    }

    public final boolean isFromFeed() {
        return fromFeed;
    }
}
