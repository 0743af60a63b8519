package com.gallevio.videolib.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A layer that draws its FrameSource's texture instead of the texture handed to it, and the
 * handed one while the source has none (getTextureId -1). A source's external OES texture
 * (isOes) is bound and sampled as one, on texture unit 1.
 */
public class FrameSourceFilter extends GPUImageFilter
{
  private static final String FRAGMENT_SHADER_OES = ""
      + "#extension GL_OES_EGL_image_external : require\n"
      + "varying highp vec2 textureCoordinate;\n"
      + "uniform sampler2D inputImageTexture;\n"
      + "uniform samplerExternalOES oesTexture;\n"
      + "uniform bool isOes;\n"
      + "uniform lowp float alpha;\n"
      + "void main()\n"
      + "{\n"
      + "    lowp vec4 color = isOes ? texture2D(oesTexture, textureCoordinate) : texture2D(inputImageTexture, textureCoordinate);\n"
      + "    gl_FragColor = vec4(color.rgb, color.a * alpha);\n"
      + "}";
  private FrameSource source;
  /** The OES texture of the draw under way, -1 when it draws a 2D texture. */
  private int oesTexture = -1;
  private int oesTextureLocation = -1;
  private int isOesLocation = -1;

  public FrameSourceFilter()
  {
    super(VERTEX_SHADER, FRAGMENT_SHADER_OES);
  }

  public void setSource(FrameSource source)
  {
    this.source = source;
  }

  @Override
  public void onInit()
  {
    super.onInit();
    this.oesTextureLocation = GLES20.glGetUniformLocation(getProgram(), "oesTexture");
    this.isOesLocation = GLES20.glGetUniformLocation(getProgram(), "isOes");
  }

  @Override
  public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long time, boolean transformed)
  {
    int sourceTexture = this.source == null ? -1 : this.source.getTextureId();
    // An OES texture is not handed on as the 2D one (-1): onDrawArraysPre binds it.
    this.oesTexture = sourceTexture != -1 && this.source.isOes() ? sourceTexture : -1;
    super.draw(this.oesTexture != -1 ? -1 : sourceTexture == -1 ? textureId : sourceTexture, cubeBuffer, textureBuffer, time, transformed);
  }

  @Override
  protected void onDrawArraysPre()
  {
    super.onDrawArraysPre();
    GLES20.glUniform1i(this.isOesLocation, this.oesTexture != -1 ? 1 : 0);
    GLES20.glUniform1i(this.oesTextureLocation, 1);
    if (this.oesTexture != -1) {
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.oesTexture);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
  }
}
