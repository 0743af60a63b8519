package com.gallevio.imagelib.retouch;

/** Told of a retouch slider's progress (0..100). */
public interface ProgressListener {
    void onProgressChanged(int progress);
}
