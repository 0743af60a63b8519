/*
 * STAND-IN, not part of the product: the Facebook SDK can't be had here (no Facebook app or
 * servers). This is a plain replacement of the SDK class the app calls, with only the members it
 * calls; see com.facebook.share.widget.ShareDialog for what a share does instead.
 */
package com.facebook;

import android.content.Intent;

/** Routes an activity result to the SDK callback waiting for that request code. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
