package com.gallevio.baselib.resources;

/**
 * How far a group of downloads has got: current of total tasks finished; url names the group.
 */
public class DownloadState {
    public int current;
    public int total;
    public String url;
    /** The error code of a task of the group that failed, 0 while none has. */
    public int errorCode;
}
