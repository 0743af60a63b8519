package com.gallevio.baselib.sns.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The JSON body that reports which home-feed posts were read. */
public class ReadListRequest {
    @SerializedName("area")
    private String area;
    @SerializedName("pid_list")
    private List<String> pidList;

    public void setArea(String area) {
        this.area = area;
    }

    public void setPidList(List<String> pidList) {
        this.pidList = pidList;
    }
}
