/*
 * Gson shape of a comment-list answer: the common code plus one Commentlist per comment under
 * "data".
 */
package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListResponse extends SnsBaseResponse {
    @SerializedName("data")
    private List<Commentlist> data;

    public List<Commentlist> getData() {
        return data;
    }
}
