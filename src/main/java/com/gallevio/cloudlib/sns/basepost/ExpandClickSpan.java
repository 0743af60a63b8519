/*
 * Clickable span on the "more" label of a collapsed comment. On tap it marks the post expanded,
 * rebuilds the full description with links through the formatter, and swaps it into the expand
 * view.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.view.View;

import com.gallevio.baselib.sns.data.PostItem;

final class ExpandClickSpan extends PostSpan {

    final CommentTextFormatter formatter;
    final PostCommentsExpandView expandView;

    ExpandClickSpan(final CommentTextFormatter format, PostItem item, int normalColor, int leakingColor, int pressedColor, PostCommentsExpandView view) {
        super(item, normalColor, leakingColor, pressedColor);

        formatter = format;
        expandView = view;
    }

    @Override
    public final void onClick(View widget) {
        // Does nothing when the post or its event is missing.
        if (post != null && post.event != null) {
            // Setting expanded makes later setExpandableText calls on this post show the full text
            // instead of collapsing it.
            post.expanded = true;
            String commentString;
            commentString = post.event.description;
            SpannableStringBuilder builder = new SpannableStringBuilder(commentString);
            formatter.linkifyTags(builder, commentString, 0, false);
            // The full text is laid out at the formatter's textWidth, not at the expandedWidth
            // used when measuring the collapsed form.
            StaticLayout layout = new StaticLayout(builder, formatter.textPaint, formatter.textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
            expandView.setTextLayout(layout);
            expandView.setText(builder);
            // The new layout can be taller than the two-line one, so a new layout pass is
            // requested.
            expandView.requestLayout();
        }
    }
}
