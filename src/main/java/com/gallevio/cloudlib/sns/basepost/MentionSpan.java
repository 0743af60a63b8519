package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

final class MentionSpan extends UsernameSpan {

    final CommentTextFormatter formatter;

    MentionSpan(final CommentTextFormatter format, int color, int pressedBackgroundColor, String username, boolean isFromFeed) {
        super(color, pressedBackgroundColor, username, isFromFeed);

        formatter = format;
    }

    @Override
    public final void onClick(View widget) {
        // Drops the leading symbol of the match. The listener also receives the formatter's
        // current postData.
        String name = getUsername().substring(1);
        if (formatter.listener != null) {
            formatter.listener.onMentionClick(name, formatter.postData);
        }
    }
}
