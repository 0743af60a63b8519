package com.gallevio.baselib.resources;

/**
 * How far a group of downloads has got: current of total tasks finished; url names the group.
 */
public class DownloadState {
    public int current;
    public int total;
    public String url;
}
