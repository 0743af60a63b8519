package com.gallevio.baselib;

/**
 * Fixed lists of the app's bundled content.
 */
public final class AppConstants {
    /** The sticker suites bundled under assets/faceSticker/<id> (icons: StickerAssetCopier.iconResIds, same order). */
    public static final String[] COPY_LIST = {"1001"};

    private AppConstants() {
    }
}
