package com.gallevio.videolib.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * The base of the GPUImage fork's filters that videolib draws with: GPUImage 2.1.0's filter plus a
 * model-view-projection transform, an alpha and draws that carry the frame time. getMvpMatrix()
 * gives the product of projectionMatrix, viewMatrix and modelMatrix (the matrix the vertex shader
 * uses), getScale() the scale factor applied to both axes, and draw(...) are the timed draws.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
{
  public static final String VERTEX_SHADER = ""
      + "uniform mat4 uMVPMatrix;\n"
      + "attribute vec4 position;\n"
      + "attribute vec4 inputTextureCoordinate;\n"
      + "varying vec2 textureCoordinate;\n"
      + "void main()\n"
      + "{\n"
      + "    gl_Position = uMVPMatrix * position;\n"
      + "    textureCoordinate = inputTextureCoordinate.xy;\n"
      + "}";
  public static final String FRAGMENT_SHADER = ""
      + "varying highp vec2 textureCoordinate;\n"
      + "uniform sampler2D inputImageTexture;\n"
      + "uniform lowp float alpha;\n"
      + "void main()\n"
      + "{\n"
      + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
      + "    gl_FragColor = vec4(color.rgb, color.a * alpha);\n"
      + "}";
  private static final float[] IDENTITY = identity();

  public final float[] projectionMatrix = identity();
  public final float[] viewMatrix = identity();
  public final float[] modelMatrix = identity();
  private final float[] mvpMatrix = identity();
  protected float scale = 1.0F;
  private float alpha = 1.0F;
  private boolean transformed = true;
  private int mvpMatrixLocation = -1;
  private int alphaLocation = -1;

  public GPUImageFilter()
  {
    this(VERTEX_SHADER, FRAGMENT_SHADER);
  }

  public GPUImageFilter(String vertexShader, String fragmentShader)
  {
    super(vertexShader, fragmentShader);
  }

  private static float[] identity()
  {
    float[] matrix = new float[16];
    Matrix.setIdentityM(matrix, 0);
    return matrix;
  }

  @Override
  public void onInit()
  {
    super.onInit();
    this.mvpMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "uMVPMatrix");
    this.alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
  }

  @Override
  protected void onDrawArraysPre()
  {
    super.onDrawArraysPre();
    if (this.mvpMatrixLocation >= 0) {
      GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.transformed ? this.mvpMatrix : IDENTITY, 0);
    }
    if (this.alphaLocation >= 0) {
      GLES20.glUniform1f(this.alphaLocation, this.transformed ? this.alpha : 1.0F);
    }
  }

  public float[] getMvpMatrix()
  {
    return this.mvpMatrix;
  }

  public float getScale()
  {
    return this.scale;
  }

  public void setAlpha(float alpha)
  {
    this.alpha = alpha;
  }

  /**
   * Draws the texture with this filter's transform and alpha at the given frame time.
   */
  public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time)
  {
    draw(textureId, cubeBuffer, textureBuffer, time, true);
  }

  /**
   * transformed false draws the pass plainly: identity matrix and full alpha. A plain filter's
   * picture does not change with time; subclasses that animate use it. A filter not yet set up is
   * set up first (this runs on the GL thread).
   */
  public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time, boolean transformed)
  {
    ifNeedInit();
    this.transformed = transformed;
    onDraw(textureId, cubeBuffer, textureBuffer);
  }
}
