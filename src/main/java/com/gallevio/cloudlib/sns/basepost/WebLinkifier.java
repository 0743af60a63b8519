/*
 * Finds web URLs in text with Android's Patterns.WEB_URL and covers each with a WebLinkSpan in the
 * hyperlink colour. Match positions are shifted by offset so the text can sit anywhere inside the
 * builder.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Patterns;

import com.gallevio.cloudlib.R;

import java.util.regex.Matcher;

public final class WebLinkifier {

    public static void linkifyUrls(Context context, SpannableStringBuilder stringBuilder, CharSequence text, int offset, boolean isFromFeed) {
        // The same colour goes in as both normal and pressed colour, so a URL does not change
        // colour while pressed.
        int color = context.getResources().getColor(R.color.text_hyperlink);

        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String title = matcher.group();
            // The matched text serves both as the span's text and as the URL opened on tap.
            WebLinkSpan webLinkSpan = new WebLinkSpan(title, color, color, isFromFeed, title, context);
            stringBuilder.setSpan(webLinkSpan, matcher.start() + offset, matcher.end() + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
