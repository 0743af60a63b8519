/*
 * Lets the text page forward clicks and ask whether text already exists.
 */
package com.gallevio.imagelib.camera;

import android.view.View;

public interface TextEditListener {
    void onTextClicked(View view);
    boolean hasText();
}
