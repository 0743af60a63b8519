/*
 * Gson shape of a suggestion answer: the common code plus a SuggestList under "data".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

public class SuggestResponse extends SnsBaseResponse {
    @SerializedName("data")
    private SuggestList data;

    public SuggestList getData() {
        return data;
    }
}
