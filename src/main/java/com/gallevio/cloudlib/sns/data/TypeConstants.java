/*
 * Defines two integer type codes, 1 and 2, as shared constants; the protected constructor stops
 * code outside the package from creating instances.
 */
package com.gallevio.cloudlib.sns.data;

public final class TypeConstants {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    private final static int[] ALL_TYPES = new int[] { TYPE_FIRST, TYPE_SECOND };

    protected TypeConstants() {

    }
}
