package com.gallevio.imagelib.camera;

import android.graphics.Bitmap;

import com.gallevio.imagelib.output.result.FrameSaveResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes captured frames as JPEG files into a folder (full quality when high quality is asked
 * for) and hands each result to its listener; busy from the first save until the result is handed
 * on.
 */
public final class FrameSaver {

    public interface Listener {
        void onFrameSaved(long timestamp, FrameSaveResult result);
    }

    private final File dir;
    private final Listener listener;
    private int pending;

    public FrameSaver(File dir, Listener listener) {
        this.dir = dir;
        this.listener = listener;
    }

    public synchronized boolean isBusy() {
        return pending > 0;
    }

    /** Saves the frame; its path, or null when it could not be written. */
    public String saveFrame(Bitmap bitmap, boolean highQuality) {
        synchronized (this) {
            pending++;
        }
        if (bitmap == null || (!dir.isDirectory() && !dir.mkdirs()))
            return null;
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, highQuality ? 100 : 85, out) ? file.getPath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void onFrameSaved(long timestamp, FrameSaveResult result) {
        synchronized (this) {
            if (pending > 0)
                pending--;
        }
        if (listener != null)
            listener.onFrameSaved(timestamp, result);
    }
}
