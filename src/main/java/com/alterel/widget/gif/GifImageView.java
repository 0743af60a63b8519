/*
 * Plays a GIF as a sequence of frames: setGitFilePath decodes the whole file into a decoder and
 * shows its first frame, startAnimation posts the frame callback, and each callback advances one
 * frame and reposts itself until stopAnimation clears the flag and removes the pending post.
 */
package com.alterel.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that plays a GIF file frame by frame (decoded with Glide's GIF decoder).
 */
public class GifImageView extends ImageView {
    private GifDecoder mDecoder;
    private boolean mAnimating;
    /**
     * One shared Runnable, so removeCallbacks can find the post made by startAnimation or
     * showNextFrame.
     */
    private final Runnable mNextFrame = this::showNextFrame;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the GIF at path and shows its first frame. Throws when the file cannot be read or is
     * not a GIF.
     */
    public void setGitFilePath(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked for; the loop goes on until the array is full
            // or the stream ends early.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        // Checked before the current state is touched, so a failed load leaves the previous GIF
        // and its animation as they were.
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF: " + path);
        }
        // Loading a new file stops playback; startAnimation must be called again.
        stopAnimation();
        mDecoder = decoder;
        mDecoder.advance();
        setImageBitmap(mDecoder.getNextFrame());
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void startAnimation() {
        if (mDecoder == null || mAnimating) {
            return;
        }
        mAnimating = true;
        postDelayed(mNextFrame, mDecoder.getNextDelay());
    }

    public void stopAnimation() {
        mAnimating = false;
        removeCallbacks(mNextFrame);
    }

    private void showNextFrame() {
        if (!mAnimating) {
            return;
        }
        mDecoder.advance();
        setImageBitmap(mDecoder.getNextFrame());
        // A floor of 10 ms: a frame that declares a 0 ms delay is shown for 10 ms.
        postDelayed(mNextFrame, Math.max(mDecoder.getNextDelay(), 10));
    }
}
