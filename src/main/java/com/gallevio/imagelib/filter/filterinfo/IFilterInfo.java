/*
 * Common view of a bundled or downloaded filter entry: its type, category, selection, intensity,
 * title and preview image. It is Parcelable so that entries can be passed between Android
 * components.
 */
package com.gallevio.imagelib.filter.filterinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

public interface IFilterInfo extends Parcelable
{
    int getFilterType();

    int getCategory();

    boolean isSelected();

    void setSelected(boolean selected);

    int getIntensity();

    void setIntensity(int intensity);

    String getTitle(Context context);

    Drawable getDrawable(Context context);

    Bitmap getBitmap(Context context);
}
