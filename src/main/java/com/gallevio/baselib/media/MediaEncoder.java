package com.gallevio.baselib.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the app's hardware media encoder (MediaCodec and MediaMuxer are not rebuilt here):
 * it writes what it is handed to its output file as it comes, so a recording leaves a file whose
 * size grows with its length. start opens the file, stop closes it and tells the listener.
 */
public abstract class MediaEncoder {

    public interface Listener {
        void onStopped(MediaEncoder encoder, String path);
    }

    protected final String outputPath;
    private final Listener listener;
    private OutputStream out;
    private long startNanos;
    private int frameCount;

    protected MediaEncoder(String outputPath, Listener listener) {
        this.outputPath = outputPath;
        this.listener = listener;
    }

    public synchronized void start() throws IOException {
        File file = new File(outputPath);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        out = new FileOutputStream(file);
        startNanos = System.nanoTime();
        frameCount = 0;
    }

    public synchronized boolean isRecording() {
        return out != null;
    }

    /** Writes one encoded sample; dropped when not recording. */
    protected synchronized void writeSample(byte[] data) {
        if (out == null)
            return;
        try {
            out.write(data);
            frameCount++;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
            new File(outputPath).delete();
        }
    }

    public synchronized int getFrameCount() {
        return frameCount;
    }

    /** Milliseconds since start. */
    public synchronized long getDurationMillis() {
        return out == null ? 0 : (System.nanoTime() - startNanos) / 1000000L;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void stop() {
        synchronized (this) {
            if (out == null)
                return;
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out = null;
        }
        if (listener != null)
            listener.onStopped(this, outputPath);
    }
}
