package com.gallevio.videolib.transition;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.gallevio.videolib.gl.VideoPlayer;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Drives RenderEngine on the GL thread. Each frame's time comes from a clock, a seek position or a
 * fixed frame time, and progress is reported to a handler.
 */
public final class VideoRenderer
  implements GLSurfaceView.Renderer
{
  static final float[] VERTICES = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };
  private VideoPlayer source;
  public final Object lock = new Object();
  private final RenderEngine engine;
  private final Queue<Runnable> preDrawTasks;
  private final Queue<Runnable> postDrawTasks;
  private int viewWidth;
  private int viewHeight;
  private int videoWidth;
  private int videoHeight;
  private int textureId = -1;
  private float speed = 1.0F;
  private int scaleMode = ScaleMode.FIT;
  public boolean stretch = false;
  private AtomicBoolean resetPending = new AtomicBoolean(true);
  private AtomicBoolean frameRequested = new AtomicBoolean(false);
  private String tag = getClass().getSimpleName();
  private int currentSecond = 1;
  /**
   * Progress unit for message 8214. currentSecond counts these intervals, not seconds.
   */
  private long messageIntervalMs = 150L;
  private AtomicBoolean hasStarted = new AtomicBoolean(false);
  private long seekPosition = 0L;
  private long renderTime = 0L;
  private Handler handler = null;
  private long frameTime = 0L;
  private int frameIndex = 0;
  private boolean needsUpdate = true;
  private boolean surfaceJustCreated;
  private boolean seeking = false;
  private boolean seekMode = false;
  private final FloatBuffer vertexBuffer;
  private final FloatBuffer textureBuffer;
  private final FloatBuffer flippedTextureBuffer;
  private boolean flipHorizontal;
  private boolean flipVertical;
  private Rotation rotation;
  private long startTime;
  
  public VideoRenderer(RenderEngine paramEngine)
  {
    this.engine = paramEngine;
    this.preDrawTasks = new LinkedList<Runnable>();
    this.postDrawTasks = new LinkedList<Runnable>();
    this.vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.vertexBuffer.put(VERTICES).position(0);
    this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.flippedTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    float[] arrayOfFloat = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
    this.flippedTextureBuffer.clear();
    this.flippedTextureBuffer.put(arrayOfFloat).position(0);
    Rotation localRotation = Rotation.NORMAL;
    this.flipHorizontal = false;
    this.flipVertical = false;
    this.rotation = localRotation;
    updateBuffers();
    if (Build.VERSION.SDK_INT == 14) {
      this.messageIntervalMs = 200L;
    }
  }
  
  @Override
  public final void onSurfaceCreated(GL10 paramGL10, EGLConfig paramEGLConfig)
  {
    this.surfaceJustCreated = true;
    this.resetPending.set(true);
    GLES20.glDisable(2929);
    GLES20.glEnable(3042);
    GLES20.glBlendFunc(770, 771);
    this.engine.initGl();
    this.engine.prepareGl();
    this.engine.setSpeed(this.speed);
    this.textureId = -1;
  }
  
  @Override
  public final void onSurfaceChanged(GL10 paramGL10, int paramInt1, int paramInt2)
  {
    this.viewWidth = paramInt1;
    this.viewHeight = paramInt2;
    if (this.source == null)
    {
      this.videoHeight = paramInt1;
      this.videoWidth = paramInt2;
    }
    GLES20.glViewport(0, 0, paramInt1, paramInt2);
    this.engine.setViewSize(paramInt1, paramInt2);
    updateBuffers();
  }
  
  public final void setSeekPosition(long paramLong)
  {
    this.seekPosition = paramLong;
  }
  
  @Override
  public final void onDrawFrame(GL10 paramGL10)
  {
    // Runs only while needsUpdate is false and then sets it to true, so the engine re-seeks to
    // frameIndex at most once until it is cleared.
    if ((!this.needsUpdate) && (this.engine != null) && ((this.frameRequested.get()) || (this.surfaceJustCreated) || (this.resetPending.get())))
    {
      this.engine.prepareFrame();
      this.frameTime = this.engine.seekToFrame(this.frameIndex, true);
      this.needsUpdate = true;
    }
    long l;
    // The first frame after construction, reset or restart (unless it is in seek mode), a frame
    // request, or the frame right after surface creation draws the frame at frameTime and does not
    // read the clock.
    if ((!this.hasStarted.getAndSet(true)) && (!this.seekMode)) {
      l = this.frameTime;
      this.renderTime = l;
    } else if (this.frameRequested.getAndSet(false)) {
      l = this.frameTime;
      this.renderTime = l;
    } else if (this.surfaceJustCreated) {
      l = this.frameTime;
      this.renderTime = l;
    } else {
      if (this.resetPending.getAndSet(false))
      {
        if (this.seeking) {
          // While seeking, the reset stays armed, so the clock is re-anchored on the next frame
          // too.
          this.resetPending.set(true);
        }
        // Re-anchors the clock so that uptime minus startTime equals frameTime now. For example,
        // frameTime 2000 at uptime 50000 gives startTime 48000.
        this.startTime = (SystemClock.uptimeMillis() - this.frameTime);
        this.renderTime = this.frameTime;
      }
      if (this.seeking) {
        this.seeking = false;
      }
      if (this.seekMode) {
        l = this.seekPosition;
      } else {
        l = SystemClock.uptimeMillis() - this.startTime;
      }
    }
    // playback never advances more than one frame past the last rendered time
    if ((!seekMode) && ((engine != null) && (l > renderTime + engine.getFrameDuration()))) {
      // renderTime 1000, a 40 ms frame duration and a clock time of 1300 give 1040, so a stall is
      // not skipped over.
      l = renderTime + engine.getFrameDuration();
    }
    GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
    com.gallevio.videolib.gl.GlUtils.checkGlError("glClearColor");
    GLES20.glClear(16640);
    com.gallevio.videolib.gl.GlUtils.checkGlError("glClear");
    a(this.preDrawTasks);
    if (this.engine != null) {
      // renderTime takes the time the engine reports, not l. It is the base for the next frame's
      // cap.
      this.renderTime = engine.draw(this.textureId, this.vertexBuffer, this.seekMode ? this.flippedTextureBuffer : this.textureBuffer, l);
    }
    if ((this.handler != null) && (this.surfaceJustCreated))
    {
      // 8213 goes out once per surface creation. resetPending is re-armed so that the next frame
      // re-anchors the clock at frameTime.
      this.handler.sendEmptyMessage(8213);
      this.resetPending.set(true);
    }
    if (this.surfaceJustCreated) {
      this.surfaceJustCreated = false;
    }
    if (handler != null) {
      // While the engine is finished, 8214 and 8212 are sent on every drawn frame.
      if (engine.isFinished()) {
        currentSecond = (int)(renderTime / messageIntervalMs + 1L);
        handler.sendMessage(Message.obtain(null, 8214, currentSecond, 0));
        handler.sendEmptyMessage(8212);
      }
      else if (currentSecond != renderTime / messageIntervalMs + 1L)
      {
        currentSecond = (int)(renderTime / messageIntervalMs + 1L);
        handler.sendMessage(Message.obtain(null, 8214, currentSecond, 0));
      }
    }
    a(this.postDrawTasks);
  }
  
  private static void a(Queue<Runnable> paramQueue)
  {
    // Tasks run while the queue's lock is held, so producers that add under the same lock wait
    // until the queue is drained.
    synchronized (paramQueue)
    {
      while (!paramQueue.isEmpty()) {
        paramQueue.poll().run();
      }
    }
  }
  
  /**
   * With view 1080x1920 and no source, the video is 1920x1080 and the scale is max(0.5625, 1.778)
   * = 1.778. The scaled size is 3413x1920, so f4 is about 3.16 and f5 is 1.
   */
  private void updateBuffers()
  {
    float f1 = this.viewWidth;
    float f2 = this.viewHeight;
    if ((this.rotation == Rotation.ROTATION_270) || (this.rotation == Rotation.ROTATION_90))
    {
      f2 = this.viewWidth;
      f1 = this.viewHeight;
    }
    if (this.source != null) {
      this.videoWidth = (int)f1;
      this.videoHeight = (int)f2;
    }
    float f3 = Math.max(f1 / this.videoWidth, f2 / this.videoHeight);
    int i = Math.round(this.videoWidth * f3);
    int j = Math.round(f3 * this.videoHeight);
    float f4 = i / f1;
    float f5 = j / f2;
    float[] arrayOfFloat1 = VERTICES;
    float[] arrayOfFloat2 = TextureRotationUtil.getRotation(this.rotation, this.flipHorizontal, this.flipVertical);
    if (this.scaleMode == ScaleMode.FILL)
    {
      // crop the texture so that the picture fills the view
      float f6 = (1.0F - 1.0F / f4) / 2.0F;
      float f7 = (1.0F - 1.0F / f5) / 2.0F;
      // With f4 about 3.16, f6 is about 0.342, so x runs from 0.342 to 0.658.
      arrayOfFloat2 = new float[] { cropCoordinate(arrayOfFloat2[0], f6), cropCoordinate(arrayOfFloat2[1], f7), cropCoordinate(arrayOfFloat2[2], f6), cropCoordinate(arrayOfFloat2[3], f7), cropCoordinate(arrayOfFloat2[4], f6), cropCoordinate(arrayOfFloat2[5], f7), cropCoordinate(arrayOfFloat2[6], f6), cropCoordinate(arrayOfFloat2[7], f7) };
    }
    else if (!this.stretch)
    {
      // Without stretch the quad shrinks: x values are divided by f5 and y values by f4. With
      // stretch the full quad is kept.
      arrayOfFloat1 = new float[] { VERTICES[0] / f5, VERTICES[1] / f4, VERTICES[2] / f5, VERTICES[3] / f4, VERTICES[4] / f5, VERTICES[5] / f4, VERTICES[6] / f5, VERTICES[7] / f4 };
    }
    this.vertexBuffer.clear();
    this.vertexBuffer.put(arrayOfFloat1).position(0);
    this.textureBuffer.clear();
    this.textureBuffer.put(arrayOfFloat2).position(0);
  }
  
  // moves a texture coordinate inward from its edge by the given distance
  private static float cropCoordinate(float paramFloat1, float paramFloat2)
  {
    // Any nonzero coordinate counts as 1. For example, with 0.25, 0 becomes 0.25 and 1 becomes
    // 0.75.
    return paramFloat1 != 0.0F ? 1.0F - paramFloat2 : paramFloat2;
  }
  
  public final void setSpeed(float paramFloat)
  {
    this.speed = paramFloat;
    if (this.engine != null) {
      this.engine.setSpeed(this.speed);
    }
  }
  
  public final void setHandler(Handler paramHandler)
  {
    this.handler = paramHandler;
  }
  
  /**
   * The next frame draws at the last rendered time and re-anchors the clock. Unlike restart, this
   * also drops a pending frame request.
   */
  public final void reset()
  {
    this.resetPending.set(true);
    this.frameRequested.set(false);
    this.frameTime = this.renderTime;
    this.hasStarted.set(false);
  }
  
  public final void restart()
  {
    this.frameTime = this.renderTime;
    this.resetPending.set(true);
    this.hasStarted.set(false);
  }
  
  /**
   * In seek mode, frames are drawn at seekPosition without the one-frame cap and with the flipped
   * texture coordinates.
   */
  public final void setSeekMode(boolean paramBoolean)
  {
    this.seekMode = paramBoolean;
    if (this.engine != null) {
      engine.setSeekMode(this.seekMode ? 1 : 0);
    }
  }
  
  public final int getFrame(long paramLong, boolean paramBoolean)
  {
    if (this.engine != null) {
      return this.engine.getFrame(paramLong, paramBoolean);
    }
    return 0;
  }
}
