package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

/** Every SNS answer: {"code": 0 on success, else the error code, "data": ...}. */
public class SnsBaseResponse {
    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }
}
