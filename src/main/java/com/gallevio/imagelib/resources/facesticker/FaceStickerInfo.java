/*
 * Describes one face sticker, built either from fixed ids and icons for built-in entries or from a
 * sticker json object, and passed between components as a Parcelable. archieveState drives its
 * lifecycle: 3 marks built-in stickers, 2 downloaded ones and 1 those still needing download. The
 * parser chooses 1 or 2 by checking files on disk. equals and hashCode use the pair of id and
 * organName, so the same id under two organs counts as two stickers.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallevio.baselib.resources.BaseResourcesInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Face sticker info entity, parsed from the online json
 */
public class FaceStickerInfo extends BaseResourcesInfo {

    /**
     * id of the special delete sticker
     */
    public static final String DELETE_ID = "1";

    /**
     * id of the special close sticker
     */
    public static final String CLOSE_ID = "0";

    /**
     * organ id list
     */
    public String[] organs;

    /**
     * organ sticker list
     */
    public List<FaceStickerInfo> organList;

    /**
     * favorite
     */
    public FaceFilterParams favorite;

    /**
     * sticker used count
     */
    public int usedCount = 0;

    /**
     * is contain voice
     */
    public int hasVoice;

    public FaceStickerInfo() {
        super(3);
    }

    public FaceStickerInfo(String id, String logoUrl) {
        super(3);

        this.id = id;
        this.logoUrl = logoUrl;
        // Stickers built from an id are marked with state 3, so isNative is true for them.
        this.archieveState = 3;
    }

    public FaceStickerInfo(String id, int nativeIconId) {
        super(3);

        this.id = id;
        // The id doubles as the package name here.
        this.packageName = this.id;
        this.nativeIconId = nativeIconId;
        this.archieveState = 3;
    }

    /**
     * @param id id
     * @param packageName packageName
     * @param nativeIconId native icon id
     */
    public FaceStickerInfo(String id, String packageName, int nativeIconId) {
        super(3);
        this.id = id;
        this.packageName = packageName;
        this.nativeIconId = nativeIconId;
        this.archieveState = 3;
    }

    public static final Parcelable.Creator<FaceStickerInfo> CREATOR = new Parcelable.Creator<FaceStickerInfo>() {
        @Override
        public FaceStickerInfo createFromParcel(Parcel source) {
            // Reads must mirror writeToParcel: the base fields first, then logoUrl, author,
            // nativeIconId and hasVoice. Other fields such as organs or usedCount do not travel
            // and come back at their defaults.
            FaceStickerInfo info = new FaceStickerInfo();
            info.baseCreateFromParcel(source);
            info.logoUrl = source.readString();
            info.author = source.readString();
            info.nativeIconId = source.readInt();
            info.hasVoice = source.readInt();
            return info;
        }

        @Override
        public FaceStickerInfo[] newArray(int size) {
            return new FaceStickerInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.logoUrl);
        dest.writeString(this.author);
        dest.writeInt(this.nativeIconId);
        dest.writeInt(this.hasVoice);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        // The exact class comparison means a subclass instance never equals a plain
        // FaceStickerInfo.
        if (getClass() != o.getClass()) return false;

        boolean result = false;
        if (o instanceof FaceStickerInfo) {
            FaceStickerInfo sticker = (FaceStickerInfo) o;
            if (!TextUtils.equals(this.id, sticker.id)) return false;
            if (!TextUtils.equals(this.organName, sticker.organName)) return false;

            result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result;
        result = (id != null ? id.hashCode() : 0);
        // Uses the same two fields as equals, so equal stickers hash alike; a null field
        // contributes 0.
        result = 31 * result + (organName != null ? organName.hashCode() : 0);
        return result;
    }

    /**
     * is delete
     *
     * @return is delete object
     */
    public boolean isDelete() {
        // Compares against the reserved DELETE_ID; a null id matches neither this nor CLOSE_ID.
        return TextUtils.equals(id, DELETE_ID);
    }

    /**
     * is favorite
     *
     * @return is favorite object
     */
    public boolean isFavorite() {
        return TextUtils.equals(organName, "favorite");
    }

    /**
     * is suite
     *
     * @return is suite object
     */
    public boolean isSuite() {
        return TextUtils.equals(organName, "suite");
    }

    /**
     * is close
     *
     * @return is is close object
     */
    public boolean isClose() {
        return TextUtils.equals(this.id, CLOSE_ID);
    }

    /**
     * is native
     *
     * @return sticker is native
     */
    public boolean isNative() {
        return this.archieveState == 3;
    }

    /**
     * is downloaded
     *
     * @return is downloaded
     */
    public boolean isDownloaded() {
        return this.archieveState == 2;
    }

    public void setAchieveState(int state) {
        this.archieveState = state;
    }

    /**
     * need download
     *
     * @return is sticker need download
     */
    public boolean needDownload() {
        return this.archieveState == 1;
    }

    /**
     * parse json
     *
     * @param jsonObject json file object
     * @param touchStickerInfo result sticker
     * @return result
     */
    public static FaceStickerInfo parseJsonForFaceSticker(JSONObject jsonObject,
                                                          FaceStickerInfo touchStickerInfo, boolean singleArray) {
        if (jsonObject == null) return null;

        // Passing an existing object updates it in place. Fields the json does not set keep their
        // previous values, such as organs when the array is absent or logoUrl when there are no
        // icons.
        FaceStickerInfo info = touchStickerInfo == null ? new FaceStickerInfo() : touchStickerInfo;

        info.id = jsonObject.optString("identifier");
        info.author = jsonObject.optString("author");
        // optString returns an empty string for a missing key, so id and packageName are never
        // null after parsing.
        info.packageName = jsonObject.optString("identifier");

        // A missing pinned key reads as 0 and gives type 1; only a value of 1 gives type 2.
        int resType = jsonObject.optInt("pinned");
        if (resType == 1) { // pinned stickers
            info.type = 2;
        } else {
            info.type = 1;
        }

        info.archivesUrl = jsonObject.optString("path");
        info.archivesSize = jsonObject.optInt("zip_size");

        JSONObject iconsJson = jsonObject.optJSONObject("icons");
        if (iconsJson != null) {
            info.logoUrl = iconsJson.optString("url_165");
        }

        int unlockType = jsonObject.optInt("unlockType", 0);

        // Only unlockType 1 touches lockState, setting it to 2; 0 and unknown values leave it
        // unchanged.
        switch (unlockType) {
            case 0:
                break;

            case 1:
                info.lockState = 2;
                break;
        }

        JSONArray organArray = jsonObject.optJSONArray("organs");
        if (organArray != null) {
            info.organs = new String[organArray.length()];

            for (int i = 0; i < organArray.length(); i++) {
                info.organs[i] = organArray.optString(i);
            }
        }

        // real path
        info.archivesPath = FaceStickerFiles.getStickerDir(info.packageName);
        // Parsed stickers always end in state 1 or 2, never the built-in state 3.
        if (FaceStickerFiles.isReady(info, false)) {
            info.archieveState = 2;
        } else {
            info.archieveState = 1;
        }

        // voice
        info.hasVoice = jsonObject.optInt("isVoice", 0);
        return info;
    }
}
