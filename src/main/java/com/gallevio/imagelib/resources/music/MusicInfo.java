package com.gallevio.imagelib.resources.music;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevio.baselib.resources.BaseResourcesInfo;

/** A music track for face stickers: a downloadable package (id, name, archive) of the resources kind. */
public class MusicInfo extends BaseResourcesInfo {

    /** The resource type of music packages. */
    public static final int RESOURCE_TYPE_MUSIC = 3;

    public String name;

    public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            MusicInfo info = new MusicInfo();
            info.baseCreateFromParcel(source);
            info.name = source.readString();
            return info;
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    public MusicInfo() {
        super(RESOURCE_TYPE_MUSIC);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    /** Tracks are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MusicInfo && id != null && id.equals(((MusicInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
