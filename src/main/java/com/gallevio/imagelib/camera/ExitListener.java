package com.gallevio.imagelib.camera;

/** The camera screen's host: told when the user leaves the camera (true when a result was kept). */
public interface ExitListener {
    void onExit(boolean saved);
}
