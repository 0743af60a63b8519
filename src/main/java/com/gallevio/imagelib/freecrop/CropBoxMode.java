package com.gallevio.imagelib.freecrop;

/** CropBox's modes: NORMAL and EDIT draw the handles, NONE draws only the box. */
public final class CropBoxMode {
    public static final int NONE = 0;
    public static final int NORMAL = 1;
    public static final int EDIT = 2;

    private CropBoxMode() {
    }
}
