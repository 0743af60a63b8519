package com.gallevio.imagelib.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, a hidden class) by reflection.
 */
public final class SystemProperties {
    private SystemProperties() {
    }

    /** The property's value, or def when it is unset or cannot be read. */
    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : value.toString();
        } catch (Exception e) {
            return def;
        }
    }
}
