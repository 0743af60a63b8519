package com.gallevio.cloudlib.sns;

/** Told when the user takes an action, such as clearing a field. */
public interface ActionCallback {
    void onAction();
}
