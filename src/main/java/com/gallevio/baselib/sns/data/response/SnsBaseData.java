package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

/** The "data" of an answer; expire is true when the caller's session has run out. */
public class SnsBaseData {
    @SerializedName("expire")
    private Boolean expire = false;

    public Boolean getExpire() {
        return expire;
    }
}
