package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.sns.data.UserInfo;

import org.json.JSONObject;

/**
 * One entry of a face PK: the selfie (faceInfo), its owner (userInfo; faceUserId is the owner's
 * uid as text) and its standing. As a UserInfo it also carries the owner's own fields.
 */
public class FacePKInfo extends UserInfo implements java.io.Serializable {
    public FaceInfo faceInfo;
    public UserInfo userInfo;
    public String faceUserId = "";
    /** Share of votes, percent. */
    public int facePercent;
    /** 1 when this face leads its side. */
    public int ishead;
    /** 1 votable, 0 not, -1 unknown yet. */
    public int enable = -1;

    public FacePKInfo() {
    }

    public static FacePKInfo fromJson(JSONObject json, boolean hasUserIdentity) {
        FacePKInfo info = new FacePKInfo();
        injectOrCreateUserInfo(json.optJSONObject("user"), info, hasUserIdentity);
        info.userInfo = UserInfo.injectOrCreateUserInfo(json.optJSONObject("user"), null, hasUserIdentity);
        info.faceInfo = FaceInfo.fromJson(json);
        info.faceUserId = String.valueOf(info.userInfo.uid);
        info.facePercent = json.optInt("percent");
        info.ishead = json.optInt("ishead");
        info.enable = json.optInt("enable", -1);
        return info;
    }
}
