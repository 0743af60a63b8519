/*
 * Carries commands to a CameraRenderThread as Handler messages, so each command runs on the looper
 * this handler was built on. Each message code maps to one renderer call, with arguments packed
 * into arg1, arg2 and obj. The sendLong and sendFilter helpers pack codes 5 and 6 in the exact
 * form that handleMessage later unpacks.
 */
package com.gallevio.imagelib.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.gallevio.baselib.media.MediaEncoder;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;

import java.lang.ref.WeakReference;

final class RenderHandler extends Handler {
  /**
   * Held weakly so queued messages do not keep the renderer alive; once it is collected, every
   * message is dropped in handleMessage.
   */
  private WeakReference<CameraRenderThread> renderRef;

  public RenderHandler(CameraRenderThread render) {
    super();
    renderRef = new WeakReference<CameraRenderThread>(render);
  }

  // The long is split into its low and high 32 bits for arg1 and arg2.
  public final void sendLong(long value) {
    // Example: value 0x1_00000005 gives arg1 = 5 and arg2 = 1; code 5 in handleMessage joins them
    // back.
    sendMessage(obtainMessage(5, (int) (value & 0xFFFFFFFF), (int) ((value >> 32) & 0xFFFFFFFF)));
  }

  public final void sendFilter(IFilterInfo filter, int type, boolean callback) {
    // arg2 is 1 when callback is true and 2 otherwise; handleMessage turns it back into a boolean
    // by testing arg2 == 1.
    sendMessage(obtainMessage(6, type, !callback ? 2 : 1, filter));
  }

  @Override
  public final void handleMessage(Message msg) {
    final CameraRenderThread render = renderRef.get();
    if (render == null) {
      Log.w("RenderHandler", "WeakReference of RenderThread lost.");
      return;
    } else if (msg == null) {
      Log.w("RenderHandler", "Message is null.");
      return;
    }

    final int what = msg.what;
    final int arg1 = msg.arg1;
    final int arg2 = msg.arg2;
    final Object obj = msg.obj;

    switch (what) {
        case 1:
          {
            render.release();
            break;
          }
        case 2:
          {
            render.createWindowSurface((SurfaceHolder) obj);
            break;
          }
        case 3:
          {
            render.onSurfaceChanged(arg1, arg2);
            break;
          }
        case 4:
          {
            render.releaseResources();
            break;
          }
        case 6:
          {
            render.applyFilter((IFilterInfo) obj, arg1, arg2 == 1);
            break;
          }
        case 5:
          {
            // arg1 is masked to 32 bits so a negative low word does not sign-extend. Example: arg1
            // = -1 and arg2 = 0 rebuild 0xFFFFFFFF, not -1.
            render.renderFrame(((long) arg2 << 32 & 0xFFFFFFFF00000000L) | arg1 & 0xFFFFFFFFL);
            break;
          }
        case 7:
          {
            render.setEncoder((MediaEncoder) obj);
            break;
          }
        case 8:
          {
            render.mapTouchPoint(arg1, arg2);
            break;
          }
        case 11:
          {
            render.requestCapture();
            break;
          }
        case 9:
          {
            // obj must be a boxed Integer here (Float for codes 16, 17 and 21, Boolean for 10), or
            // the cast throws ClassCastException.
            render.setFilterAlpha((Integer) obj);
            break;
          }
        case 12:
          {
            render.setSticker(arg1, (String) obj);
            break;
          }
        case 16:
          {
            render.setBigEyeLevel((Float) obj);
            break;
          }
        case 17:
          {
            render.setThinFaceLevel((Float) obj);
            break;
          }
        case 21:
          {
            render.setLightenLevel((Float) obj);
            break;
          }
        case 14:
          {
            render.setSmoothLevel((Integer) obj);
            break;
          }
        case 18:
          {
            // The text position must be stored before the bitmap is handed to the renderer.
            render.drawTextPoint = new PointF(msg.arg1, msg.arg2);
            render.setDrawTextBitmap((Bitmap) obj);
            break;
          }
        case 19:
          {
            render.clearDrawText();
            break;
          }
        case 10:
          {
            render.setDarkCorner((Boolean) obj);
            break;
          }
        case 13:
          {
            // Sets the handler that RenderThread uses to post its 4097 (face found) and 4098 (no
            // face) notices.
            render.handler = (Handler) obj;
            break;
          }
        case 8193:
          {
            // Code 8193 passes the tapped point with true; code 8194 passes null and false.
            render.handleFaceTap((PointF) obj, true);
            break;
          }
        case 8194:
          {
            render.handleFaceTap(null, false);
            break;
          }
        case 20:
          {
            render.captureFrame();
          }
        default:
          break;
    }
  }
}
