/*
 * TextView that builds the agreement line from the login_dialog_agree_tip template, in which "#s"
 * marks where each link goes. The text is assembled in order: the piece before the first marker, a
 * bold clickable EULA link, the middle piece, a bold clickable privacy-policy link, and the last
 * piece. For example, "A #s B #s C" splits into "A ", " B " and " C" and renders as "A [EULA] B
 * [Privacy] C". All three constructors end in setupText, and the link activities come from
 * CloudConfig.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;

public class LoginTipsTextView extends TextView {

    public LoginTipsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupText();
    }

    public LoginTipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupText();
    }

    public LoginTipsTextView(Context context) {
        super(context);
        setupText();
    }

    private void setupText() {
        setTextColor(getResources().getColor(R.color.text_dark_description));
        setGravity(Gravity.CENTER);

        // "#s" contains no regex metacharacters, so split matches it literally. The limit of 3
        // caps the result at three pieces, and any further markers stay inside s[2]. With no
        // marker, s holds only the whole template, and the two links follow it back to back.
        String[] s = getContext().getString(R.string.login_dialog_agree_tip).split("#s", 3);
        // setText replaces any text set from XML attributes by the super constructor.
        setText(s[0]);
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.sns_eula));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public final void onClick(View widget) {
                getContext().startActivity(
                        new Intent(getContext(), CloudConfig.getInstance().getEulaActivity()));
            }

            @Override
            public final void updateDrawState(TextPaint ds) {
                // Dropping the underline and reusing the view's own text color makes the link look
                // like bold body text rather than a styled link.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                int color = LoginTipsTextView.this.getCurrentTextColor();
                ds.setColor(color);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps the span from spreading onto text appended later at its edges.
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 变粗
        StyleSpan span1 = new StyleSpan(Typeface.BOLD);
        builder.setSpan(span1, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        append(builder);
        if (s.length > 1) {
            append(s[1]);
        }

        builder = new SpannableStringBuilder(getResources().getString(R.string.login_dialog_privacy_policy));
        span = new ClickableSpan() {
            @Override
            public final void onClick(View widget) {
                getContext().startActivity(
                        new Intent(getContext(), CloudConfig.getInstance().getPrivacyActivity()));
            }

            @Override
            public final void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                int color = LoginTipsTextView.this.getCurrentTextColor();
                ds.setColor(color);
            }
        };
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 变粗
        span1 = new StyleSpan(Typeface.BOLD);
        builder.setSpan(span1, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        append(builder);
        if (s.length > 2) {
            append(s[2]);
        }
        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick methods.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Returning true consumes the long press, so the view's default long-press handling does
        // not run.
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

}
