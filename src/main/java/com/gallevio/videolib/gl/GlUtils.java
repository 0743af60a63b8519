package com.gallevio.videolib.gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers shared by the video renderers.
 */
public final class GlUtils
{
  private static final String TAG = "GlUtils";

  private GlUtils() {}

  /**
   * Logs and throws when the GL call named by op left an error behind.
   */
  public static void checkGlError(String op)
  {
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR)
    {
      String message = op + ": glError 0x" + Integer.toHexString(error);
      Log.e(TAG, message);
      throw new RuntimeException(message);
    }
  }
}
