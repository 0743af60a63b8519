package com.gallevio.baselib.media;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in video track encoder (see MediaEncoder): each frame the renderer draws is stored as a
 * JPEG sample of the video size.
 */
public class VideoEncoder extends MediaEncoder {
    private final int width;
    private final int height;

    public VideoEncoder(String outputPath, int width, int height, Listener listener) {
        super(outputPath, listener);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void encodeFrame(Bitmap frame) {
        if (frame == null || !isRecording())
            return;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, buffer);
        writeSample(buffer.toByteArray());
    }
}
