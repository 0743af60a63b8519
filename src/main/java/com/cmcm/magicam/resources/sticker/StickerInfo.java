/*
 * Holds one sticker resource's display and download data and passes it between Android components
 * as a Parcelable. writeToParcel writes the base fields first, then this class's fields in a fixed
 * order. CREATOR reads them back in exactly that order. A field added to one side must be added at
 * the same position on the other, or every later value is read into the wrong field.
 */
package com.cmcm.magicam.resources.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevio.baselib.resources.BaseResourcesInfo;

import java.util.HashMap;

public class StickerInfo extends BaseResourcesInfo {
    public String title;
    /**
     * Defaults to 0xffffff, which has no alpha bits set.
     */
    public int tint = 0xffffff;
    public HashMap<String, String> extras = new HashMap<>();
    public String downloadUrl;
    public int sortOrder;
    public String[] fileNames;

    public long fileSize;

    public StickerInfo() {
        super(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        // nativeIconId and logoUrl are not declared in this class, so they are inherited from
        // BaseResourcesInfo.
        dest.writeInt(nativeIconId);
        dest.writeInt(tint);
        dest.writeMap(extras);
        dest.writeString(logoUrl);
        dest.writeString(downloadUrl);
        dest.writeInt(sortOrder);
        dest.writeLong(fileSize);
        dest.writeStringArray(fileNames);
    }

    public static final Parcelable.Creator<StickerInfo> CREATOR = new Parcelable.Creator<StickerInfo>() {
        public StickerInfo createFromParcel(Parcel in) {
            StickerInfo info = new StickerInfo();
            // The base fields are read first to mirror the super.writeToParcel call.
            info.baseCreateFromParcel(in);
            info.title = in.readString();
            info.nativeIconId = in.readInt();
            info.tint = in.readInt();
            // Uses the class loader of HashMap itself, which is enough for String keys and values,
            // and replaces the empty map set by the field initializer.
            info.extras = in.readHashMap(info.extras.getClass().getClassLoader());
            info.logoUrl = in.readString();
            info.downloadUrl = in.readString();
            info.sortOrder = in.readInt();
            info.fileSize = in.readLong();
            info.fileNames = in.createStringArray();
            return info;
        }

        public StickerInfo[] newArray(int size) {
            return new StickerInfo[size];
        }
    };
}
