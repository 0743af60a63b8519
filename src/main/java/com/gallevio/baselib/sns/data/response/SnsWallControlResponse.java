package com.gallevio.baselib.sns.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Which home-feed wall a device gets: wall_control 1 (listed id tails get wall 1), 3 (the same,
 * only when enabled), else wall 2 for all; id_tail lists last characters of device ids.
 */
public class SnsWallControlResponse {
    @SerializedName("wall_control")
    private int wallControl;
    @SerializedName("id_tail")
    private List<String> idTail;

    public int getWallControl() {
        return wallControl;
    }

    public List<String> getIdTail() {
        return idTail;
    }
}
