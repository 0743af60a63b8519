/*
 * TextView that picks its typeface from XML attributes, can upper-case its text, and carries a
 * checked state that drawable selectors can use. The constructor reads text_font, roboto_font,
 * text_bold and all_caps. It then takes one of three paths: a named font from FontLoader, a Roboto
 * typeface from FontLoader on Jelly Bean and later, or fake bold on the paint. Checked state flows
 * from setChecked through refreshDrawableState to onCreateDrawableState, which adds state_checked.
 * The values passed to setSingleLine and setMaxLines are also recorded.
 */
package com.gallevio.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.gallevio.baselib.R;
import com.gallevio.baselib.ui.AllCapsTransformation;

import comroidapp.baselib.util.FontLoader;

import java.util.Locale;

public class TypefacedTextView extends TextView implements Checkable {

    /**
     * Null, so an empty text_font attribute falls through to the Roboto or fake-bold path.
     */
    private static final String defaultFont = null;
    private static final int[] checkedStateSet = {android.R.attr.state_checked};
    private String fontName;
    private int robotoFontStyle = 0;
    private boolean boldText;
    private boolean checked;
    private boolean singleLine;
    private int maxLines;
    private OnLayoutListener onLayoutListener = null;


    public TypefacedTextView(Context context) {
        this(context, null);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TypefacedTextView, defStyle, 0);
        fontName = a.getString(R.styleable.TypefacedTextView_text_font);
        if (TextUtils.isEmpty(fontName)) {
            fontName = defaultFont;
        }

        boolean isEnUsLanguage = false;
        final Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null) {
            // True for any English locale whatever its country; for every other language all_caps
            // is ignored.
            isEnUsLanguage = Locale.ENGLISH.getLanguage().equals(locale.getLanguage());
        }
        boolean caps = isEnUsLanguage
                && a.getBoolean(R.styleable.TypefacedTextView_all_caps, false);

        robotoFontStyle = a.getInt(R.styleable.TypefacedTextView_roboto_font, Typeface.NORMAL);
        boldText = a.getBoolean(R.styleable.TypefacedTextView_text_bold, false);

        if (caps) {
            setTransformationMethod(new AllCapsTransformation(context));
        }

        // Loading failures are swallowed and a null typeface is skipped, leaving the current
        // typeface in place.
        if (!TextUtils.isEmpty(fontName)) {
            try {
                final Typeface typeface = FontLoader.getTypeface(getContext(), fontName);
                if (typeface != null)
                    setTypeface(typeface);
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // Picks the bold or normal Roboto variant for robotoFontStyle; an exception leaves
                // the current typeface.
                setTypeface(!boldText ? FontLoader.getRobotoTypeface(robotoFontStyle, Typeface.NORMAL)
                        : FontLoader.getRobotoTypeface(robotoFontStyle, Typeface.BOLD));
            } catch (Exception e) {
            }
        } else {
            // Below Jelly Bean, text_bold is rendered with fake bold and roboto_font has no
            // effect.
            getPaint().setFakeBoldText(boldText);
        }
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that state_checked can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) mergeDrawableStates(drawableState, checkedStateSet);

        return drawableState;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        this.singleLine = singleLine;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
    }

    /**
     * Returns the last value passed to setMaxLines, or 0 if it was never called on this object.
     */
    public int getMaxLinesInternal() {
        return maxLines;
    }
}
