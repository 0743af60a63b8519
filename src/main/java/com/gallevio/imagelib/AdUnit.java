package com.gallevio.imagelib;

import android.content.Context;

/**
 * The output settings of saved photos: the candidate sizes and the save folder.
 */
public interface AdUnit {
    /** Candidate sizes (longest first) that suit the picture at imageSource. */
    Integer[] getSampleSizes(Context context, String imageSource);

    Integer[] getSampleSizesForHeight(Context context, String imageSource, int bitmapHeight);

    /** The folder photos are saved to now. */
    String getSaveDir(Context context);

    /** The folder photos are saved to unless the user chose another. */
    String getDefaultSaveDir(Context context);
}
