package com.gallevio.baselib.sns.data;

import org.json.JSONObject;

/** The signed-in account: its user, the session token and how long (seconds) the token lives. */
public class ProfileInfo {
    public UserInfo selfInfo;
    public String token;
    public long ttl;
    public String email;

    public ProfileInfo() {
    }

    /** From a sign-in answer's data: {"token", "ttl", "email", "user": {...}}. */
    public static ProfileInfo fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        ProfileInfo info = new ProfileInfo();
        info.token = data.optString("token");
        info.ttl = data.optLong("ttl");
        info.email = data.optString("email", null);
        info.selfInfo = UserInfo.injectOrCreateUserInfo(data.optJSONObject("user"), null, true);
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("ttl", ttl);
            json.put("email", email);
            if (selfInfo != null) {
                JSONObject user = new JSONObject();
                user.put("uid", selfInfo.uid);
                user.put("nickname", selfInfo.nickname);
                user.put("avatar", selfInfo.avatar);
                user.put("gender", selfInfo.gender);
                user.put("signature", selfInfo.signature);
                user.put("area", selfInfo.area);
                user.put("fans", selfInfo.fansCount);
                user.put("follows", selfInfo.followsCount);
                user.put("posts", selfInfo.postCount);
                user.put("active_time", selfInfo.activeTime);
                json.put("user", user);
            }
        } catch (org.json.JSONException e) {
            // put only fails on non-finite numbers, which none of these are
        }
        return json;
    }
}
