/*
 * Describes a filter downloaded into a package directory, which FilterCacheUtils locates from
 * folder and storageType. The builders read their settings from the params Bundle and turn its
 * file names into paths with resolvePath or open them with openAsset. getDrawable loads the
 * preview from fileName in the same directory. Intensity is fixed, no bitmap is offered, and
 * getCategory translates typeCode into a category id. Instances cross component boundaries as
 * Parcels, and the selected flag is left out of the parcel.
 */
package com.gallevio.imagelib.filter.filterinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;

import com.gallevio.imagelib.resources.filter.FilterCacheUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CloudFilterInfo implements IFilterInfo {

    /**
     * Raw type code that getCategory maps to a category id.
     */
    public int typeCode;
    public int filterType;
    /**
     * Not written to the Parcel, so a copy restored by CREATOR always starts unselected.
     */
    public boolean selected;

    public String title;
    public String folder;
    public String fileName;
    /**
     * String entries read by the builders, such as file names under normal, overlay, screen and
     * acv, and numbers under hue and saturation.
     */
    public Bundle params;
    public String extra;
    public int sortIndex;
    /**
     * Passed with folder to FilterCacheUtils.getPackageDir to locate the package directory.
     */
    public int storageType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel exactly; storageType is written third,
        // out of declaration order, and both sides agree on that.
        dest.writeInt(typeCode);
        dest.writeInt(filterType);
        dest.writeInt(storageType);
        dest.writeString(title);
        dest.writeString(folder);
        dest.writeString(fileName);
        dest.writeBundle(params);
        dest.writeString(extra);
        dest.writeInt(sortIndex);
    }

    /**
     * Rebuilds an instance from a Parcel in the order writeToParcel wrote it; selected keeps its
     * false default.
     */
    public static final Creator<IFilterInfo> CREATOR = new Creator<IFilterInfo>() {
        @Override
        public IFilterInfo createFromParcel(Parcel source) {
            CloudFilterInfo filter = new CloudFilterInfo();
            filter.typeCode = source.readInt();
            filter.filterType = source.readInt();
            filter.storageType = source.readInt();
            filter.title = source.readString();
            filter.folder = source.readString();
            filter.fileName = source.readString();
            filter.params = source.readBundle();
            filter.extra = source.readString();
            filter.sortIndex = source.readInt();
            return filter;
        }

        @Override
        public IFilterInfo[] newArray(int size) {
            return new CloudFilterInfo[size];
        }
    };

    @Override
    public final int getFilterType() {
        return filterType;
    }

    @Override
    public final int getCategory() {
        // maps a cloud type code to its category id; other codes pass through
        int category;
        // Example: typeCode 10005 returns 805, while 10009 has no case and is returned unchanged
        // as 10009.
        switch (typeCode) {
            case 10001:
                category = 800;
                break;
            case 10002:
                category = 801;
                break;
            case 10003:
                category = 802;
                break;
            case 10004:
                category = 803;
                break;
            case 10005:
                category = 805;
                break;
            case 10006:
                category = 806;
                break;
            case 10007:
                category = 807;
                break;
            case 10008:
                category = 808;
                break;
            case 10010:
                category = 700;
                break;
            case 10011:
                category = 701;
                break;
            case 10012:
                category = 702;
                break;
            case 10013:
                category = 703;
                break;
            case 10014:
                category = 704;
                break;
            case 10015:
                category = 705;
                break;
            case 10016:
                category = 706;
                break;
            case 10017:
                category = 707;
                break;
            case 10018:
                category = 600;
                break;
            case 10019:
                category = 601;
                break;
            case 10020:
                category = 602;
                break;
            case 10021:
                category = 603;
                break;
            case 10022:
                category = 604;
                break;
            case 10023:
                category = 605;
                break;
            case 10024:
                category = 606;
                break;
            default:
                category = typeCode;
                break;
        }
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

    @Override
    public final int getIntensity() {
        // Cloud filters have a fixed intensity of 100; setIntensity discards any value.
        return 100;
    }

    @Override
    public final void setIntensity(int intensity) {
        /* Nothing to do */
    }

    @Override
    public final String getTitle(Context context) {
        return title;
    }

    @Override
    public final Drawable getDrawable(Context context) {
        // The path is the package directory plus fileName. If the file is missing, the error is
        // logged and null is returned; the stream is closed in every case.
        final String path = FilterCacheUtils.getPackageDir(folder, storageType) + fileName;
        Drawable drawable = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            drawable = Drawable.createFromStream(stream, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    @Override
    public final Bitmap getBitmap(Context context) {
        // Always null for cloud filters; callers use getDrawable instead.
        return null;
    }

    /**
     * Opens a file relative to the package directory and returns null when it cannot be opened;
     * otherwise the caller owns the stream and must close it.
     */
    public final InputStream openAsset(Context context, String subPath) {
        final String path = FilterCacheUtils.getPackageDir(folder, storageType) + subPath;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Plain string concatenation; the file's existence is not checked.
     */
    public final String resolvePath(String subPath) {
        return FilterCacheUtils.getPackageDir(folder, storageType) + subPath;
    }
}
