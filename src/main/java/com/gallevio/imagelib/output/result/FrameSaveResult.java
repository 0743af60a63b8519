package com.gallevio.imagelib.output.result;

/** A saved camera frame: the file's path (null when saving failed) and its quality (1 high, 2 normal). */
public class FrameSaveResult {

    public final String path;
    public final int quality;

    public FrameSaveResult(String path, int quality) {
        this.path = path;
        this.quality = quality;
    }
}
