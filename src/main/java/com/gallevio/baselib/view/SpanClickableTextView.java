/*
 * TextView whose XML text may hold a %s placeholder, which is replaced by a clickable span built
 * from the sctv_span_text attribute. The span has no underline and is drawn in sctv_span_color,
 * defaulting to the current text colour. When clicked, it calls the listener stored by
 * setOnClickListener with this view as its argument. All of this is set up only in the
 * constructors that take attributes.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gallevio.baselib.R;

public class SpanClickableTextView extends TextView {

    private String spanText;
    /**
     * Set only through setOnClickListener, which does not register with the base view, so only
     * span taps reach it.
     */
    View.OnClickListener clickListener;
    int spanColor;

    public SpanClickableTextView(Context context) {
        super(context);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SpanClickableTextView, defStyle, 0);
        spanText = ta.getString(R.styleable.SpanClickableTextView_sctv_span_text);
        spanColor = ta.getColor(R.styleable.SpanClickableTextView_sctv_span_color,
                getCurrentTextColor());
        ta.recycle();

        if (getText() == null || spanText == null){
            return;
        }
        // Splits at the first %s only, so "Read %s now" gives "Read " and " now". Without %s there
        // is a single part and the text stays as it is.
        String[] parts = getText().toString().split("%s", 2);
        if (parts.length >= 2){
            setText(parts[0]);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanText);
            ClickableSpan clickableSpan = new ClickableSpan(){
                @Override
                public final void onClick(View widget) {
                    if (clickListener != null){
                        clickListener.onClick(SpanClickableTextView.this);
                    }
                }

                @Override
                public final void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                    paint.setColor(spanColor);
                }
            };
            spannableStringBuilder.setSpan(clickableSpan, 0, spannableStringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            append(spannableStringBuilder);
            append(parts[1]);

            // LinkMovementMethod routes taps to the ClickableSpan; the transparent highlight hides
            // the press colour.
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(getResources().getColor(android.R.color.transparent));
            // Long presses are consumed and do nothing.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
