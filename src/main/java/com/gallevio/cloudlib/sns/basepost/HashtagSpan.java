/*
 * Span over a "#tag" that, when tapped, reports the tag name to the formatter's listener.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

final class HashtagSpan extends LinkSpan {

    final CommentTextFormatter formatter;

    HashtagSpan(final CommentTextFormatter format, String text, int color, int pressedBackgroundColor, boolean isFromFeed) {
        super(text, color, pressedBackgroundColor, isFromFeed);
        formatter = format;
    }

    @Override
    public final void onClick(View widget) {
        // Drops the leading '#', so "#cats" is reported as "cats" together with the formatter's
        // current post.
        String hashtag = getText().substring(1);
        if (formatter.listener != null) {
            formatter.listener.onHashtagClick(hashtag, formatter.postData);
        }
    }
}
