package comroidapp.baselib.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces once and keeps them: named fonts from the app's assets, and the Roboto
 * families of the system.
 */
public final class FontLoader {
    /** Roboto families by the roboto_font attribute value: regular, light, thin, condensed, medium. */
    private static final String[] ROBOTO_FAMILIES = {
            "sans-serif", "sans-serif-light", "sans-serif-thin", "sans-serif-condensed", "sans-serif-medium"
    };

    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    private FontLoader() {
    }

    /**
     * Returns the font at the given path inside the assets, e.g. "fonts/Foo.ttf".
     */
    public static synchronized Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = cache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontName);
            cache.put(fontName, typeface);
        }
        return typeface;
    }

    /**
     * Returns the Roboto family chosen by robotoFontStyle (an index into the families above, the
     * regular one when out of range) in the given style, Typeface.NORMAL or Typeface.BOLD.
     */
    public static synchronized Typeface getRobotoTypeface(int robotoFontStyle, int style) {
        String family = robotoFontStyle >= 0 && robotoFontStyle < ROBOTO_FAMILIES.length
                ? ROBOTO_FAMILIES[robotoFontStyle] : ROBOTO_FAMILIES[0];
        String key = family + "/" + style;
        Typeface typeface = cache.get(key);
        if (typeface == null) {
            typeface = Typeface.create(family, style);
            cache.put(key, typeface);
        }
        return typeface;
    }
}
