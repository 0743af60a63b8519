/*
 * Compiles a pass-through texture shader pair in the constructor, caches its attribute and uniform
 * locations, and then draws a bound 2D texture from buffers the caller supplies. Positions go
 * through the MVP matrix and texture coordinates through the texture matrix, so a caller can
 * place, scale or rotate a sprite and crop or flip its sampling without rewriting the buffers. The
 * constructor and draw make GL calls, so they run where a GL context is current. release deletes
 * the program and sets the handle to -1.
 */
package jp.co.cyberagent.android.gpuimage.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GL program that draws a 2D texture through an MVP matrix and a texture matrix.
 */
public class Texture2dProgram {
    /**
     * aTextureCoord is a vec4 fed only 2 components, so GL fills z with 0 and w with 1; the
     * texture matrix's translation column therefore applies, and only xy reach the fragment
     * shader.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * This is not final because release overwrites it with -1.
     */
    private int mProgramHandle;
    private final int muMVPMatrixLoc;
    private final int muTexMatrixLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;

    /**
     * The location lookups read the linked program, so they must follow loadProgram; a name the
     * linker dropped gives -1.
     */
    public Texture2dProgram() {
        mProgramHandle = jp.co.cyberagent.android.gpuimage.util.OpenGlUtils.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }

    /**
     * Draws vertexCount vertices from vertexBuffer (starting at firstVertex) as a triangle strip,
     * or as triangles when there are more than four, with textureId bound.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex,
                     int vertexCount, int coordsPerVertex, int vertexStride,
                     float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // The program, the texture on unit 0, both matrices and both attribute arrays are all set
        // before glDrawArrays reads them.
        GLES20.glUseProgram(mProgramHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        // Four vertices form a strip that covers a quad; a larger count is read as separate
        // triangles of three vertices each.
        GLES20.glDrawArrays(vertexCount > 4 ? GLES20.GL_TRIANGLES : GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        // The arrays are disabled and the texture and program unbound afterwards, so no state from
        // this draw stays set for other GL code on the same context.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
