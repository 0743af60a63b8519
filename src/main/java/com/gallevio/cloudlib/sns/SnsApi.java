package com.gallevio.cloudlib.sns;

import org.json.JSONObject;

/** Follow calls under the name the suggestion cards use; the same requests as PostApi's. */
public final class SnsApi {
    private SnsApi() {
    }

    public static ApiRequest<JSONObject> follow(String token, long uid, long targetUid, ApiCallback<JSONObject> callback) {
        return PostApi.follow(token, uid, targetUid, callback);
    }

    public static ApiRequest<JSONObject> unfollow(String token, long uid, long targetUid, ApiCallback<JSONObject> callback) {
        return PostApi.unfollow(token, uid, targetUid, callback);
    }
}
