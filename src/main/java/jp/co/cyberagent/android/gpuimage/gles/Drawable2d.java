/*
 * Holds a square of side 1 centred on the origin as two direct float buffers, one of vertex
 * positions and one of texture coordinates, and reports the counts and strides a draw call needs
 * to read them. Every instance holds the same rectangle; the prefab passed in only shows in
 * toString.
 */
package jp.co.cyberagent.android.gpuimage.gles;

import java.nio.FloatBuffer;

/**
 * A 2D shape's vertices and texture coordinates, drawn as a triangle strip.
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;

    /**
     * The corners are in strip order (bottom left, bottom right, top left, top right), so a
     * triangle strip covers the square with two triangles; a side of 1 lets the MVP scale set the
     * drawn size directly.
     */
    private static final float[] RECTANGLE_COORDS = {
            -0.5f, -0.5f,   // bottom left
            0.5f, -0.5f,    // bottom right
            -0.5f, 0.5f,    // top left
            0.5f, 0.5f,     // top right
    };
    /**
     * These pair with the vertices in the same order; v is 1 at the bottom corners and 0 at the
     * top ones, so the texture's first row lands on the top edge.
     */
    private static final float[] RECTANGLE_TEX_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public enum Prefab {
        RECTANGLE
    }

    private final FloatBuffer mVertexArray;
    private final FloatBuffer mTexCoordArray;
    private final int mVertexCount;
    private final int mCoordsPerVertex;
    private final int mVertexStride;
    private final int mTexCoordStride;
    private final Prefab mPrefab;

    public Drawable2d(Prefab shape) {
        mVertexArray = GlUtil.createFloatBuffer(RECTANGLE_COORDS);
        mTexCoordArray = GlUtil.createFloatBuffer(RECTANGLE_TEX_COORDS);
        mCoordsPerVertex = 2;
        // Two floats of 4 bytes each give a stride of 8 bytes.
        mVertexStride = mCoordsPerVertex * SIZEOF_FLOAT;
        // 8 floats at 2 per vertex give 4 vertices.
        mVertexCount = RECTANGLE_COORDS.length / mCoordsPerVertex;
        mTexCoordStride = 2 * SIZEOF_FLOAT;
        mPrefab = shape;
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        return mVertexCount;
    }

    public int getVertexStride() {
        return mVertexStride;
    }

    public int getTexCoordStride() {
        return mTexCoordStride;
    }

    public int getCoordsPerVertex() {
        return mCoordsPerVertex;
    }

    @Override
    public String toString() {
        return "[Drawable2d: " + mPrefab + "]";
    }
}
