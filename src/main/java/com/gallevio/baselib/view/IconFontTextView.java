package com.gallevio.baselib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws icon glyphs: it uses the icon font assets/fonts/iconfont.ttf when the app
 * ships one, else the default font (the glyphs are then plain characters).
 */
public class IconFontTextView extends TextView {
    private static Typeface iconFont;
    private static boolean looked;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = load(context);
        if (font != null) {
            setTypeface(font);
        }
    }

    private static synchronized Typeface load(Context context) {
        if (!looked) {
            looked = true;
            try {
                iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
            } catch (RuntimeException e) {
                iconFont = null;
            }
        }
        return iconFont;
    }
}
