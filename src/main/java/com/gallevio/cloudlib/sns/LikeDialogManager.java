package com.gallevio.cloudlib.sns;

import android.support.v4.app.DialogFragment;

import java.lang.ref.WeakReference;

/**
 * Keeps the "guess you like" dialog that is showing, so that only one is held at a time; a
 * dialog hands itself back with release when its view goes.
 */
public final class LikeDialogManager {
    private static final LikeDialogManager INSTANCE = new LikeDialogManager();
    private WeakReference<DialogFragment> current;

    private LikeDialogManager() {
    }

    public static LikeDialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void release(DialogFragment dialog) {
        if (current != null && current.get() == dialog) {
            current = null;
        }
    }
}
