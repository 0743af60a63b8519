package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of the home feed: how many posts it holds and the posts. */
public class HomeFeedData extends SnsBaseData {
    @SerializedName("count")
    private int count;
    @SerializedName("post_info")
    private List<NewPostInfo> postInfoList;

    public int getCount() {
        return count;
    }

    public List<NewPostInfo> getPostInfoList() {
        return postInfoList;
    }
}
