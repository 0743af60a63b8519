/*
 * STAND-IN, not part of the product: the Facebook SDK can't be had here (no Facebook app or
 * servers). This is a plain replacement of the SDK class the app calls, with only the members it
 * calls; see com.facebook.share.widget.ShareDialog for what a share does instead.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/** Keeps one callback per request code and hands it the matching activity result. */
public final class CallbackManagerImpl implements CallbackManager {

    /** Told of an activity result for its request code; true when it used it. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public void unregisterCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
