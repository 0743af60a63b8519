package com.gallevio.baselib.resources;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A downloadable resource package (a filter group, a sticker): where it comes from, where it is
 * kept and its state. archieveState: -1 unknown, 1 to download, 2 downloaded, 3 bundled;
 * lockState: -1 unknown, 2 locked.
 */
public abstract class BaseResourcesInfo implements Parcelable {
    public final int resourceType;
    public String id;
    public String packageName;
    public int versionCode;
    public int type;
    public int archieveState = -1;
    public String archivesUrl;
    public String archivesPath;
    public int archivesSize;
    public int lockState = -1;
    public String logoUrl;
    public int nativeIconId;
    public String nativeIconUrl;
    public String layoutUrl;
    public String organName;
    public String author;
    public boolean isChecked;

    protected BaseResourcesInfo(int resourceType) {
        this.resourceType = resourceType;
    }

    /** The key of this package's organ: its id and organ name. */
    public String organId() {
        return id + "_" + organName;
    }

    public boolean isLocked() {
        return lockState == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the base fields; baseCreateFromParcel reads them back in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeInt(type);
        dest.writeInt(archieveState);
        dest.writeString(archivesUrl);
        dest.writeString(archivesPath);
        dest.writeInt(archivesSize);
        dest.writeInt(lockState);
        dest.writeString(nativeIconUrl);
        dest.writeString(layoutUrl);
        dest.writeString(organName);
    }

    protected void baseCreateFromParcel(Parcel source) {
        id = source.readString();
        packageName = source.readString();
        versionCode = source.readInt();
        type = source.readInt();
        archieveState = source.readInt();
        archivesUrl = source.readString();
        archivesPath = source.readString();
        archivesSize = source.readInt();
        lockState = source.readInt();
        nativeIconUrl = source.readString();
        layoutUrl = source.readString();
        organName = source.readString();
    }
}
