package com.gallevio.imagelib.retouch;

/** Keeps the last progress a retouch slider reported and hands it to the listener set here. */
public final class ProgressTracker {

    private static final ProgressTracker INSTANCE = new ProgressTracker();

    private int progress;
    private ProgressListener listener;

    public static ProgressTracker getInstance() {
        return INSTANCE;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        if (listener != null)
            listener.onProgressChanged(progress);
    }
}
