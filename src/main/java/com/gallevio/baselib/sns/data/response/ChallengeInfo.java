package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

/** A challenge (contest) entry; its data says whether it is private ("0" public). */
public class ChallengeInfo {
    @SerializedName("data")
    private Data data;

    public static class Data {
        @SerializedName("title")
        private String title;
        @SerializedName("is_private")
        private String isPrivate;

        public String getIsPrivate() {
            return isPrivate;
        }
    }

    public Data getData() {
        return data;
    }
}
