/*
 * Returns the locale from the app context's configuration, falling back to the JVM default when
 * there is no context yet or the configuration has no locale.
 */
package com.gallevio.baselib.common;

import java.util.Locale;

/**
 * The locale the app's texts follow.
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static Locale getLocale() {
        Locale locale = null;
        if (AppContext.getContext() != null) {
            locale = AppContext.getContext().getResources().getConfiguration().locale;
        }
        return locale != null ? locale : Locale.getDefault();
    }
}
