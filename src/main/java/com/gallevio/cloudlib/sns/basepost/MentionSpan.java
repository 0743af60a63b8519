/*
 * Span over an "@name" mention that, when tapped, reports the name to the formatter's listener
 * with the formatter's current post.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

public class MentionSpan extends UsernameSpan {

    final CommentTextFormatter formatter;

    /** A mention whose subclass handles the tap. */
    public MentionSpan(int color, int pressedBackgroundColor, String username, boolean isFromFeed) {
        this(null, color, pressedBackgroundColor, username, isFromFeed);
    }

    /**
     * The formatter supplies the listener and post that onClick reports to.
     */
    MentionSpan(final CommentTextFormatter format, int color, int pressedBackgroundColor, String username, boolean isFromFeed) {
        super(color, pressedBackgroundColor, username, isFromFeed);

        formatter = format;
    }

    @Override
    public void onClick(View widget) {
        // Drops the leading '@' from the stored username, so "@anna" is reported as "anna".
        String name = getUsername().substring(1);
        // With no listener set on the formatter, the tap has no effect.
        if (formatter.listener != null) {
            formatter.listener.onMentionClick(name, formatter.postData);
        }
    }
}
