package com.gallevio.cloudlib.sns.data;

import org.json.JSONObject;

/**
 * A selfie in face PK: its post id, the local copy while it is a draft being uploaded, the upload
 * progress and the server's thumbnails.
 */
public class FaceInfo implements java.io.Serializable {
    /** Post id on the server; empty while a draft. */
    public String pid = "";
    /** Local id of a draft (set before upload). */
    public String serialId = "";
    public String localUrl;
    public String thrumbNailSmall = "";
    public String thrumbNailMiddle = "";
    public boolean isDraft;
    public boolean isFromCamera;
    public boolean uploadFailed;
    /** 0..100 */
    public int uploadProgress;

    public FaceInfo() {
    }

    public static FaceInfo fromJson(JSONObject json) {
        FaceInfo info = new FaceInfo();
        if (json != null) {
            info.pid = json.optString("pid");
            JSONObject thumb = json.optJSONObject("thrumbNail");
            if (thumb != null) {
                info.thrumbNailSmall = thumb.optString("small");
                info.thrumbNailMiddle = thumb.optString("middle");
            }
        }
        return info;
    }
}
