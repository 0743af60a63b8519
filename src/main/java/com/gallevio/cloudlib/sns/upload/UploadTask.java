package com.gallevio.cloudlib.sns.upload;

/**
 * One photo post on its way to the server: the picture file (thumbnail is the same file, shown in
 * its row), the text, its status and the bytes sent so far.
 */
public class UploadTask {
    public static final byte STATUS_WAITING = 0;
    public static final byte STATUS_UPLOADING = 1;
    public static final byte STATUS_FAILED = 2;
    public static final byte STATUS_DONE = 3;

    private static long nextId = System.currentTimeMillis();

    public final long id;
    public final String imagePath;
    public final String content;
    public final String thumbnail;
    public volatile byte status = STATUS_WAITING;
    public volatile boolean completed;
    /** The contest (activity id) the post is entered in, 0 for none. */
    public long contestId;
    volatile long sent;
    volatile long total;

    public UploadTask(String imagePath, String content) {
        synchronized (UploadTask.class) {
            id = nextId++;
        }
        this.imagePath = imagePath;
        this.content = content;
        this.thumbnail = imagePath;
    }

    /** Percent sent, 0..100. */
    public int getProgress() {
        if (completed) {
            return 100;
        }
        return total <= 0 ? 0 : (int) Math.min(99, sent * 100 / total);
    }
}
