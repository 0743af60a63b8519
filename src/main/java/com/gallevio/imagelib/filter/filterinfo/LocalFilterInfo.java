/*
 * Describes a filter bundled with the app, with its preview in an Android resource and its title
 * as either a literal string or a string resource. The full constructors derive the starting
 * intensity from the filter type. They set the selected flag from whether the category appears in
 * the unlocked categories stored in AppPreferences. Parceling keeps the type, resource ids, title,
 * category and intensity but drops selected.
 */
package com.gallevio.imagelib.filter.filterinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.text.TextUtils;

import com.gallevio.baselib.AppPreferences;

public class LocalFilterInfo implements IFilterInfo {

    public int category;
    public int filterType;
    public int resId;
    public int titleResId;
    public String title;
    public int intensity;
    public boolean selected;

    public LocalFilterInfo() {
        /* Nothing to do */
    }

    /**
     * Sets only the type; intensity stays 0 and selected stays false rather than taking their
     * derived defaults.
     */
    public LocalFilterInfo(int filterType) {
        this.filterType = filterType;
    }

    public LocalFilterInfo(int filterType, int resId, String title, int category) {
        this.category = category;
        this.filterType = filterType;
        this.resId = resId;
        this.title = title;
        // Derived values are computed at construction, so a later unlock in AppPreferences does
        // not update existing instances.
        this.intensity = defaultIntensity(filterType);
        this.selected = isUnlocked(category);
    }

    public LocalFilterInfo(int filterType, int resId, int titleResId, int category) {
        this.category = category;
        this.filterType = filterType;
        this.resId = resId;
        this.titleResId = titleResId;
        this.intensity = defaultIntensity(filterType);
        this.selected = isUnlocked(category);
    }

    /**
     * Types 0, 9, 10 and 45 start at 100, type 52 at 70, and every other type at 60; for example,
     * type 3 gives 60.
     */
    public static int defaultIntensity(int filterType) {
        int intensity;
        switch (filterType)
        {
            case 0:
            case 10:
            case 9:
            case 45:
                intensity = 100;
                break;
            case 52:
                intensity = 70;
                break;
            default:
                intensity = 60;
                break;
        }
        return intensity;
    }

    /**
     * Unlocked categories are stored as strings, so category 803 is matched against "803".
     */
    public static boolean isUnlocked(int category) {
        return AppPreferences.getInstance().getUnlockedCategories().contains(String.valueOf(category));
    }

    @Override
    public final int getFilterType() {
        return filterType;
    }

    @Override
    public final String getTitle(Context context) {
        String title = null;
        // A non-empty title string wins over titleResId; otherwise the resource is looked up, and
        // an invalid id such as an unset 0 returns null instead of throwing.
        if (!TextUtils.isEmpty(this.title)) {
            title = this.title;
        } else {
            try {
                title = context.getString(titleResId);
            } catch (Resources.NotFoundException ignored) {
                // undefined title resource, the title stays null
            }
        }
        return title;
    }

    @Override
    public final Drawable getDrawable(Context context) {
        return context.getResources().getDrawable(resId);
    }

    @Override
    public final Bitmap getBitmap(Context context) {
        Resources res = context.getResources();
        // Decodes a new Bitmap from resId on every call.
        return BitmapFactory.decodeResource(res, resId);
    }

    @Override
    public final void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    @Override
    public final int getIntensity() {
        return intensity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel; selected is not written, so it is omitted on both
        // sides.
        dest.writeInt(filterType);
        dest.writeInt(resId);
        dest.writeString(title);
        dest.writeInt(titleResId);
        dest.writeInt(category);
        dest.writeInt(intensity);
    }

    public static final Creator<IFilterInfo> CREATOR = new Creator<IFilterInfo>() {
        public IFilterInfo createFromParcel(Parcel source) {
            // Uses the no-argument constructor, so selected stays false instead of being
            // recomputed from isUnlocked.
            LocalFilterInfo info = new LocalFilterInfo();
            info.filterType = source.readInt();
            info.resId = source.readInt();
            info.title = source.readString();
            info.titleResId = source.readInt();
            info.category = source.readInt();
            info.intensity = source.readInt();
            return info;
        }

        public IFilterInfo[] newArray(int size) {
            return new LocalFilterInfo[size];
        }
    };

    @Override
    public final int getCategory() {
        return category;
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

}
