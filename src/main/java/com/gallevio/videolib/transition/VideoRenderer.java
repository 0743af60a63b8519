/*
 * Drives a RenderEngine from a GLSurfaceView, taking each frame's time from the uptime clock, from
 * seekPosition in seek mode, or by holding at frameTime. The surface callbacks set GL state, the
 * viewport and the quad buffers. onDrawFrame picks a draw time and caps it outside seek mode, then
 * runs the pre-draw tasks. It lets the engine draw and keeps the time the engine returns as
 * renderTime, reports progress through the handler, and finally runs the post-draw tasks. reset
 * and restart rewind to the last rendered time, and updateBuffers fits or crops the quad to the
 * view.
 */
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

public final class VideoRenderer
  implements GLSurfaceView.Renderer
{
  /**
   * Full-view quad in clip coordinates, with corners in the order bottom-left, bottom-right,
   * top-left, top-right; updateBuffers shrinks it in FIT mode without stretch.
   */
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
  /**
   * When set, the next clock-driven frame re-bases startTime on frameTime.
   */
  private AtomicBoolean resetPending = new AtomicBoolean(true);
  private AtomicBoolean frameRequested = new AtomicBoolean(false);
  private String tag = getClass().getSimpleName();
  /**
   * 1-based count of messageIntervalMs intervals in renderTime, sent as the first argument of
   * message 8214.
   */
  private int currentSecond = 1;
  /**
   * The constructor raises this to 200 on API level 14.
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
  
  public VideoRenderer(RenderEngine engine)
  {
    this.engine = engine;
    this.preDrawTasks = new LinkedList<Runnable>();
    this.postDrawTasks = new LinkedList<Runnable>();
    // 4 bytes per float, in a direct buffer with native byte order so GL can read it.
    this.vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.vertexBuffer.put(VERTICES).position(0);
    this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.flippedTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    // Built once with a vertical flip; onDrawFrame uses it instead of textureBuffer in seek mode.
    float[] flippedCoordinates = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
    this.flippedTextureBuffer.clear();
    this.flippedTextureBuffer.put(flippedCoordinates).position(0);
    this.flipHorizontal = false;
    this.flipVertical = false;
    this.rotation = Rotation.NORMAL;
    updateBuffers();
    if (Build.VERSION.SDK_INT == 14) {
      this.messageIntervalMs = 200L;
    }
  }
  
  @Override
  public final void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // Runs on each new surface: GL state and the engine are set up again, the speed is re-applied
    // and textureId returns to -1, and the next draw holds at frameTime.
    this.surfaceJustCreated = true;
    this.resetPending.set(true);
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    this.engine.initGl();
    this.engine.prepareGl();
    this.engine.setSpeed(this.speed);
    this.textureId = -1;
  }
  
  @Override
  public final void onSurfaceChanged(GL10 gl, int width, int height)
  {
    this.viewWidth = width;
    this.viewHeight = height;
    // Without a source, the video size is the view size with its sides swapped, and updateBuffers
    // derives its ratios from that.
    if (this.source == null)
    {
      this.videoHeight = width;
      this.videoWidth = height;
    }
    GLES20.glViewport(0, 0, width, height);
    this.engine.setViewSize(width, height);
    updateBuffers();
  }
  
  public final void setSeekPosition(long position)
  {
    this.seekPosition = position;
  }
  
  @Override
  public final void onDrawFrame(GL10 gl)
  {
    if ((!this.needsUpdate) && (this.engine != null) && ((this.frameRequested.get()) || (this.surfaceJustCreated) || (this.resetPending.get())))
    {
      this.engine.prepareFrame();
      this.frameTime = this.engine.seekToFrame(this.frameIndex, true);
      this.needsUpdate = true;
    }
    long drawTime;
    // The first frame after construction, reset or restart (unless it is in seek mode), a frame
    // request, or the frame right after surface creation draws the frame at frameTime and does not
    // read the clock.
    if ((!this.hasStarted.getAndSet(true)) && (!this.seekMode)) {
      drawTime = this.frameTime;
      this.renderTime = drawTime;
    } else if (this.frameRequested.getAndSet(false)) {
      drawTime = this.frameTime;
      this.renderTime = drawTime;
    } else if (this.surfaceJustCreated) {
      drawTime = this.frameTime;
      this.renderTime = drawTime;
    } else {
      if (this.resetPending.getAndSet(false))
      {
        // While seeking, resetPending stays armed, so the following frame re-bases again.
        if (this.seeking) {
          this.resetPending.set(true);
        }
        // e.g. uptime 50000 and frameTime 2000 give startTime 48000, so a later uptime of 50500
        // draws at 2500.
        this.startTime = (SystemClock.uptimeMillis() - this.frameTime);
        this.renderTime = this.frameTime;
      }
      if (this.seeking) {
        this.seeking = false;
      }
      if (this.seekMode) {
        // Seek mode takes the time from seekPosition and skips the cap below.
        drawTime = this.seekPosition;
      } else {
        drawTime = SystemClock.uptimeMillis() - this.startTime;
      }
    }
    // playback never advances more than one frame past the last rendered time
    if ((!seekMode) && ((engine != null) && (drawTime > renderTime + engine.getFrameDuration()))) {
      // e.g. renderTime 1000 and a frame duration of 33 turn a drawTime of 1200 into 1033.
      drawTime = renderTime + engine.getFrameDuration();
    }
    // The view is cleared to opaque white before the pre-draw tasks and the engine draw.
    GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
    com.gallevio.videolib.gl.GlUtils.checkGlError("glClearColor");
    GLES20.glClear(16640);
    com.gallevio.videolib.gl.GlUtils.checkGlError("glClear");
    runTasks(this.preDrawTasks);
    if (this.engine != null) {
      // renderTime takes the time the engine reports, not drawTime. It is the base for the next
      // frame's cap.
      this.renderTime = engine.draw(this.textureId, this.vertexBuffer, this.seekMode ? this.flippedTextureBuffer : this.textureBuffer, drawTime);
    }
    // Only the first draw after surface creation sends 8213 and re-arms resetPending, so the next
    // clock-driven frame re-bases on frameTime.
    if ((this.handler != null) && (this.surfaceJustCreated))
    {
      this.handler.sendEmptyMessage(8213);
      this.resetPending.set(true);
    }
    if (this.surfaceJustCreated) {
      this.surfaceJustCreated = false;
    }
    // While the engine reports finished, 8214 with the interval count and then 8212 are sent on
    // every frame. Otherwise 8214 is sent only when the count changes; e.g. renderTime 310 with a
    // 150 interval gives 3.
    if (handler != null) {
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
    runTasks(this.postDrawTasks);
  }
  
  private static void runTasks(Queue<Runnable> tasks)
  {
    // Holds the queue's lock while draining, so a task that adds to the same queue on this thread
    // is run in the same drain; an empty queue does nothing.
    synchronized (tasks)
    {
      while (!tasks.isEmpty()) {
        tasks.poll().run();
      }
    }
  }
  
  /**
   * With view 1080x1920 and no source, the video is 1920x1080 and the scale is max(0.5625, 1.778)
   * = 1.778. The scaled size is 3413x1920, so widthRatio is about 3.16 and heightRatio is 1.
   */
  private void updateBuffers()
  {
    float rotatedWidth = this.viewWidth;
    float rotatedHeight = this.viewHeight;
    if ((this.rotation == Rotation.ROTATION_270) || (this.rotation == Rotation.ROTATION_90))
    {
      rotatedHeight = this.viewWidth;
      rotatedWidth = this.viewHeight;
    }
    // With a source, the video size equals the rotated view, so the scale and both ratios are 1:
    // FILL crops nothing and FIT keeps the full quad.
    if (this.source != null) {
      this.videoWidth = (int)rotatedWidth;
      this.videoHeight = (int)rotatedHeight;
    }
    // Taking the larger ratio makes the scaled video cover the view, so both ratios are at least
    // 1, up to rounding.
    float scale = Math.max(rotatedWidth / this.videoWidth, rotatedHeight / this.videoHeight);
    int scaledWidth = Math.round(this.videoWidth * scale);
    int scaledHeight = Math.round(scale * this.videoHeight);
    float widthRatio = scaledWidth / rotatedWidth;
    float heightRatio = scaledHeight / rotatedHeight;
    float[] vertices = VERTICES;
    float[] textureCoordinates = TextureRotationUtil.getRotation(this.rotation, this.flipHorizontal, this.flipVertical);
    if (this.scaleMode == ScaleMode.FILL)
    {
      // crop the texture so that the picture fills the view
      float cropX = (1.0F - 1.0F / widthRatio) / 2.0F;
      float cropY = (1.0F - 1.0F / heightRatio) / 2.0F;
      // With widthRatio about 3.16, cropX is about 0.342, so x runs from 0.342 to 0.658.
      textureCoordinates = new float[] { cropCoordinate(textureCoordinates[0], cropX), cropCoordinate(textureCoordinates[1], cropY), cropCoordinate(textureCoordinates[2], cropX), cropCoordinate(textureCoordinates[3], cropY), cropCoordinate(textureCoordinates[4], cropX), cropCoordinate(textureCoordinates[5], cropY), cropCoordinate(textureCoordinates[6], cropX), cropCoordinate(textureCoordinates[7], cropY) };
    }
    else if (!this.stretch)
    {
      // Without stretch the quad shrinks: x values are divided by heightRatio and y values by
      // widthRatio. With stretch the full quad is kept.
      vertices = new float[] { VERTICES[0] / heightRatio, VERTICES[1] / widthRatio, VERTICES[2] / heightRatio, VERTICES[3] / widthRatio, VERTICES[4] / heightRatio, VERTICES[5] / widthRatio, VERTICES[6] / heightRatio, VERTICES[7] / widthRatio };
    }
    // position(0) after put lets GL read from the first element.
    this.vertexBuffer.clear();
    this.vertexBuffer.put(vertices).position(0);
    this.textureBuffer.clear();
    this.textureBuffer.put(textureCoordinates).position(0);
  }
  
  // moves a texture coordinate inward from its edge by the given distance
  private static float cropCoordinate(float coordinate, float distance)
  {
    // Coordinates are treated as edge values: any nonzero value becomes 1 - distance and 0 becomes
    // distance, so a distance of 0 leaves 0 and 1 unchanged.
    return coordinate != 0.0F ? 1.0F - distance : distance;
  }
  
  public final void setSpeed(float speed)
  {
    // Kept so that onSurfaceCreated can re-apply it to the engine on a new surface.
    this.speed = speed;
    if (this.engine != null) {
      this.engine.setSpeed(this.speed);
    }
  }
  
  public final void setHandler(Handler handler)
  {
    this.handler = handler;
  }
  
  public final void reset()
  {
    // The next draw repeats the last rendered time without reading the clock, and the one after
    // re-bases startTime so playback continues from there. Unlike restart, this also drops a
    // pending frame request.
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
  
  public final void setSeekMode(boolean seekMode)
  {
    // Seek mode also skips the first-frame hold and the frame cap and draws with the flipped
    // texture buffer; the engine is told 1 or 0.
    this.seekMode = seekMode;
    if (this.engine != null) {
      engine.setSeekMode(this.seekMode ? 1 : 0);
    }
  }
  
  public final int getFrame(long time, boolean marker)
  {
    // Returns 0 when there is no engine.
    if (this.engine != null) {
      return this.engine.getFrame(time, marker);
    }
    return 0;
  }
}
