/*
 * Turns post text into Android spanned text and lays it out with a StaticLayout for the comment
 * views. linkifyTags puts URL spans (through WebLinkifier) and then hashtag and mention spans over
 * the text. Those spans call back into this formatter's listener and postData when tapped.
 * setCommentText lays text out at textWidth. setExpandableText measures at expandedWidth and, for
 * text longer than two lines on a post not yet expanded, cuts it after line two and appends the
 * "more" label with an ExpandClickSpan. Both widths stay 0 until updateWidth runs, and
 * ExpandClickSpan reads textPaint and textWidth to lay out the full text later.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.alterel.common.utils.DimenUtils;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommentTextFormatter {

    /**
     * Matches one # or @ followed by one or more letters, digits, underscores or hyphens;
     * "#cat_2-go" matches whole, a lone "@" does not.
     */
    private final Pattern tagPattern = Pattern.compile("[#@][A-Za-z0-9_-]+");
    private Context context;
    /**
     * textWidth serves single comments and ExpandClickSpan's full layout, and expandedWidth serves
     * the collapsed measurement; both are 0 until updateWidth is called.
     */
    public int textWidth, expandedWidth;
    TextPaint textPaint;
    private String moreText;
    private int normalColor;
    private int pressedColor;

    /**
     * Null by default; HashtagSpan and MentionSpan check it before calling, so taps do nothing
     * until setListener runs.
     */
    TagClickListener listener = null;
    /**
     * Handed to the listener with every hashtag or mention tap; set through setPostData.
     */
    PostItem postData;

    public CommentTextFormatter(Context context) {
        // Keeps the application context, so the formatter does not hold on to an Activity.
        this.context = context.getApplicationContext();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#384248"));
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp16));

        // These two colours go to every hashtag and mention span created in linkifyTags.
        normalColor = context.getResources().getColor(R.color.bg_circle_app);
        pressedColor = context.getResources().getColor(R.color.bg_circle_app_pressed);

        moreText = context.getResources().getString(R.string.feed_page_description_more);
    }

    public final void updateWidth(int maxWidth) {
        // The cast binds to density alone, so density is truncated before the multiply: at density
        // 2.625 and maxWidth 1080 this gives 2 * 20 = 40 and a width of 1040.
        textWidth = maxWidth - (int) context.getResources().getDisplayMetrics().density * 20;
        // Removes the dp2px value of 20 twice, once per side.
        expandedWidth = maxWidth - DimenUtils.dp2px(context, 20.0f) * 2;
    }

    public final void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    public final void setCommentText(PostCommentsTextView view, String text) {
        // Null or empty text builds no layout and only marks the view as having no text.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Offset 0 because the spans index into the same string the builder holds.
            linkifyTags(builder, text, 0, false);
            view.setTextLayout(new StaticLayout(builder, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true));
        } else {
            view.setHasText(false);
        }
    }

    public final void setExpandableText(final PostItem item, PostCommentsExpandView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // This layout is built before any spans are added and is first used only to count
            // lines at expandedWidth.
            StaticLayout staticLayout = new StaticLayout(builder, textPaint, expandedWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
            int lines = staticLayout.getLineCount();

            // The expand flag is cleared before choosing between the collapsed and the full form.
            view.setExpand(false);

            // Collapses only text longer than two lines whose post has not been expanded; once
            // ExpandClickSpan sets item.expanded, later binds take the full-text branch below.
            if (lines > 2 && !item.expanded) {
                view.setTextLayout(staticLayout);
                view.setText(builder);

                String commentEllipsize = moreText;
                String commentString = view.getText().toString();

                if (staticLayout != null && staticLayout.getLineCount() > 2) {
                    // Any exception inside this block is swallowed, which leaves the view with the
                    // last text set on it.
                    try {
                        // cut the text after the second line and append the "more" label
                        int endOfSecondLine = staticLayout.getLineEnd(1);
                        // indexOf greater than 0 means a blank line occurs somewhere after the
                        // first character.
                        boolean isMultiParagraph = commentString.indexOf("\n\n") > 0;

                        // Worked case with a 5-character label: if line two ends at 60, the text
                        // is cut at 60 - 5 - 2 = 53 and the label is appended. If it ends at 8
                        // with a blank line present, the cut is at 6. Otherwise the whole two
                        // lines are kept before the label.
                        if (endOfSecondLine > commentEllipsize.length() * 2) {
                            commentString = view.getText().subSequence(0, endOfSecondLine - commentEllipsize.length() - 2) +
                                    commentEllipsize;
                        } else if (isMultiParagraph) {
                            commentString = view.getText().subSequence(0, endOfSecondLine - 2) + commentEllipsize;
                        } else {
                            commentString = view.getText().subSequence(0, endOfSecondLine) + commentEllipsize;
                        }
                        view.setText(commentString);

                        // The text is read back from the view so that the label search below runs
                        // on exactly what the view now holds.
                        String temp = view.getText().toString();

                        // The label uses its own text colours rather than the hashtag colours; the
                        // normal colour is passed both as normal and as leaking colour.
                        int commentNormalColor = context.getResources().getColor(R.color.base_color_text_dark);
                        int commentPressedColor = context.getResources().getColor(R.color.press_shade_dark_alpha);

                        builder = new SpannableStringBuilder(temp);

                        if (temp.contains(commentEllipsize)) {
                            // The span gets the view so its click can replace this shortened text
                            // in place.
                            ExpandClickSpan expandSpan = new ExpandClickSpan(this, item, commentNormalColor, commentNormalColor, commentPressedColor, view);
                            // The span covers the last occurrence of the label text in the
                            // shortened string.
                            builder.setSpan(expandSpan, temp.lastIndexOf(commentEllipsize), temp.lastIndexOf(commentEllipsize) + commentEllipsize.length(), 0);
                        }

                        // Tags are linked on the shortened text, so a tag cut at the boundary gets
                        // a span only over its visible part.
                        linkifyTags(builder, temp, 0, false);

                        view.setText(builder, TextView.BufferType.SPANNABLE);
                    } catch (Exception e) {

                    }
                } else {
                    commentString = view.getText().toString();
                    builder = new SpannableStringBuilder(commentString);
                    linkifyTags(builder, commentString, 0, false);

                    view.setTextLayout(staticLayout);
                    view.setText(builder);
                }
            } else {
                // Short or already-expanded text is shown in full with all links, using the layout
                // measured at expandedWidth.
                linkifyTags(builder, text, 0, false);
                view.setTextLayout(staticLayout);
                view.setText(builder);
            }

        } else {
            view.setHasText(false);
        }
    }

    public final void setPostData(PostItem item) {
        postData = item;
    }

    /**
     * URLs are spanned first and tags second, so a tag inside a URL carries both spans. offset
     * shifts every match when text sits at that position inside builder, and isFromFeed is passed
     * on to each span.
     */
    final void linkifyTags(SpannableStringBuilder builder, CharSequence text, int offset, boolean isFromFeed) {
        WebLinkifier.linkifyUrls(context, builder, text, offset, isFromFeed);
        Matcher matcher = tagPattern.matcher(text);
        while (matcher.find()) {
            String tag = matcher.group();
            // The pattern only matches # or @ prefixes, so anything not starting with # is a
            // mention; the span keeps the prefix, and it is stripped on click.
            if (tag.startsWith("#")) {
                HashtagSpan hashtagSpan = new HashtagSpan(this, tag, normalColor, pressedColor, isFromFeed);
                builder.setSpan(hashtagSpan, matcher.start() + offset, matcher.end() + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                MentionSpan mentionSpan = new MentionSpan(this, normalColor, pressedColor, tag, isFromFeed);
                builder.setSpan(mentionSpan, matcher.start() + offset, matcher.end() + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
