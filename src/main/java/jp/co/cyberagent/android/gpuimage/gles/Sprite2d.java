/*
 * Draws a textured unit quad under a model-view matrix built from position, Z/X/Y rotation and
 * scale, and can fake perspective for a Y turn by stretching one side of a six-triangle fan and
 * shrinking the other. Setters only store values and clear mMatrixReady. getModelViewMatrix then
 * rebuilds both the matrix and the distorted vertex buffer on demand, and draw calls it before
 * reading vertexBuffer. With m3D and mNeedAngle both true, draw uses the fan and its fixed texture
 * coordinates; otherwise it uses the drawable's vertices and texture coordinates chosen by the
 * flip mode.
 */
package jp.co.cyberagent.android.gpuimage.gles;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * A textured quad with position, scale, rotation and flip.
 */
public class Sprite2d {
    private static final String TAG = "Grafika";

    /**
     * Flip modes accepted by setFlip; they affect only the drawing path that uses the drawable's
     * own vertices.
     */
    public static final int NO_FLIP = 0;

    public static final int HORIZONTAL_FLIP = 1;

    public static final int VERTICAL_FLIP = 2;

    private int mFlip = NO_FLIP;

    /**
     * Read only in draw, together with mNeedAngle, to pick the fan; changing it needs no matrix
     * rebuild.
     */
    public boolean m3D = true;

    /**
     * When false, recomputeMatrix skips all three rotations while the fan distortion still follows
     * mAngleY. Assigning it directly does not clear mMatrixReady, so a new value reaches the
     * matrix only after a setter forces the next rebuild.
     */
    public boolean mNeedAngle = true;

    private Drawable2d mDrawable;

    private float mAngleY;
    private float mPosX, mPosY;
    private float mAngleX;
    /**
     * Zero until setScale is called, so a sprite that was never scaled collapses to nothing.
     */
    private float mScaleX, mScaleY;
    private float mAngle;
    /**
     * RGBA with alpha starting at 1; getColor hands out this same array, so writes to it change
     * the sprite.
     */
    private float[] mColor;

    private int mTextureId;

    /**
     * Holds projection times model-view inside draw and is reused across calls.
     */
    private float[] mScratchMatrix = new float[16];

    private float[] mModelViewMatrix;

    private boolean mMatrixReady;

    /**
     * Replaced on every rebuild by recomputeMatrix and null until the first getModelViewMatrix
     * call.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    /**
     * Multiplies column-major matrices: A has r rows and n = A.length / r columns, B has n rows
     * and c columns, and the r-by-c result is also column-major. For example, r = 2 and c = 1 with
     * A of length 4 gives n = 2, so B must supply at least 2 values.
     */
    public static float[] multiply(float[] A, int r, float[] B, int c) {
        int n = A.length / r;

        float[] C = new float[r * c];
        for (int i = 0; i < r; i++)
            for (int j = 0; j < c; j++) {
                float sum = 0;
                for (int k = 0; k < n; k++)
                    sum += A[k * r + i] * B[j * n + k];
                C[j * r + i] = sum;
            }
        return C;
    }

    // Six triangles fanning around the quad's center.
    private float[] vertexArray =
            {-0.5f, -0.5f,
                    0.0f, -0.5f,
                    0.0f, 0.0f,

                    0.0f, 0.0f,
                    0.0f, -0.5f,
                    0.5f, -0.5f,

                    0.5f, -0.5f,
                    0.5f, 0.5f,
                    0.0f, 0.0f,

                    0.0f, 0.0f,
                    0.5f, 0.5f,
                    0.0f, 0.5f,

                    0.0f, 0.5f,
                    -0.5f, 0.5f,
                    0.0f, 0.0f,

                    0.0f, 0.0f,
                    -0.5f, 0.5f,
                    -0.5f, -0.5f,
            };

    /**
     * Maps each fan vertex (x, y) to (x + 0.5, 0.5 - y), so the top of the texture lands at y =
     * 0.5; for example, (-0.5, -0.5) becomes (0, 1) and (0.5, 0.5) becomes (1, 0).
     */
    private float[] texArray = new float[]{
            0.0f, 1.0f,
            0.5f, 1.0f,
            0.5f, 0.5f,

            0.5f, 0.5f,
            0.5f, 1.0f,
            1.0f, 1.0f,

            1.0f, 1.0f,
            1.0f, 0.0f,
            0.5f, 0.5f,

            0.5f, 0.5f,
            1.0f, 0.0f,
            0.5f, 0.0f,

            0.5f, 0.0f,
            0.0f, 0.0f,
            0.5f, 0.5f,

            0.5f, 0.5f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    /**
     * Builds the matrix as translate, then Z, X and Y rotations, then scale, so the scale acts on
     * the quad first and the translation last. mAngleX is doubled before use.
     */
    private void recomputeMatrix() {
        float[] modelView = mModelViewMatrix;
        Matrix.setIdentityM(modelView, 0);
        Matrix.translateM(modelView, 0, mPosX, mPosY, 0.0f);
        if (mNeedAngle) {
            if (mAngle != 0.0f) {
                Matrix.rotateM(modelView, 0, mAngle, 0.0f, 0.0f, 1.0f);
            }
            if (mAngleX != 0.0f) {
                Matrix.rotateM(modelView, 0, mAngleX * 2, 1.0f, 0.0f, 0.0f);
            }
            if (mAngleY != 0.0f) {
                Matrix.rotateM(modelView, 0, mAngleY, 0.0f, 1.0f, 0.0f);
            }
        }
        Matrix.scaleM(modelView, 0, mScaleX, mScaleY, 1.0f);

        // Enlarge the side turned towards the viewer and shrink the other one
        // to fake a perspective turn around the Y axis.
        float[] dynamicVetexArray = vertexArray.clone();

        // Cosine of mAngleY in degrees: at 60 it is 0.5, and at 0 it is 1, which makes every scale
        // below 1.
        float cos = (float) Math.cos(mAngleY * Math.PI / 180.0f);

        float leftXScale;
        float leftYScale;
        float rightXScale;
        float rightYScale;
        // A positive turn enlarges the left edge by 1/cos and squeezes the right edge to cos^5
        // wide and cos^2 tall; zero or a negative turn mirrors this. At 60 degrees the left corner
        // (-0.5, -0.5) moves to (-1, -1) and the right corner (0.5, -0.5) to about (0.0156,
        // -0.125). Near ±90 degrees, 1/cos grows without bound.
        if (mAngleY > 0) {
            leftYScale = 1 / cos;
            rightXScale = cos * cos * cos * cos * cos;
            rightYScale = cos * cos;
            leftXScale = leftYScale;
        } else {
            rightYScale = 1 / cos;
            leftXScale = cos * cos * cos * cos * cos;
            leftYScale = cos * cos;
            rightXScale = rightYScale;
        }

        // Indices 0, 26, 32 and 34 are the x values of the four vertices on the left corners, and
        // 10, 12, 14 and 20 those on the right corners, each followed by its y. The center and the
        // edge midpoints keep their positions.
        dynamicVetexArray[0] = vertexArray[0] * leftXScale;
        dynamicVetexArray[34] = vertexArray[34] * leftXScale;
        dynamicVetexArray[26] = vertexArray[26] * leftXScale;
        dynamicVetexArray[32] = vertexArray[32] * leftXScale;
        dynamicVetexArray[1] = vertexArray[1] * leftYScale;
        dynamicVetexArray[35] = vertexArray[35] * leftYScale;
        dynamicVetexArray[27] = vertexArray[27] * leftYScale;
        dynamicVetexArray[33] = vertexArray[33] * leftYScale;
        dynamicVetexArray[10] = vertexArray[10] * rightXScale;
        dynamicVetexArray[12] = vertexArray[12] * rightXScale;
        dynamicVetexArray[14] = vertexArray[14] * rightXScale;
        dynamicVetexArray[20] = vertexArray[20] * rightXScale;
        dynamicVetexArray[11] = vertexArray[11] * rightYScale;
        dynamicVetexArray[13] = vertexArray[13] * rightYScale;
        dynamicVetexArray[15] = vertexArray[15] * rightYScale;
        dynamicVetexArray[21] = vertexArray[21] * rightYScale;

        // Replaces the buffer reference, so the fan branch of draw sees the new shape only after
        // this rebuild has run.
        vertexBuffer = GlUtil.createFloatBuffer(dynamicVetexArray);
        mMatrixReady = true;
    }

    /**
     * Updates the sprite scale.
     */
    public void setScale(float sx, float sy) {
        mScaleX = sx;
        mScaleY = sy;
        mMatrixReady = false;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /**
     * Updates the sprite rotation angles.
     *
     * @param angle Rotation angle, in degrees. Sprite will rotate counter-clockwise.
     */
    public void setRotation(float angle, float rotX, float rotY) {
        // Brings angle into the open range (-360, 360) by whole turns: 725 becomes 5 and -360
        // becomes 0. rotX and rotY are stored unchanged.
        while (angle <= -360.f) {
            angle += 360.f;
        }
        while (angle >= 360.f) {
            angle -= 360.f;
        }
        mAngle = angle;
        mAngleX = rotX;
        mAngleY = rotY;
        mMatrixReady = false;
    }

    public void setFlip(int flip) {
        // Values outside 0 to 2 are ignored and the previous mode is kept. The flip changes no
        // matrix, so mMatrixReady is left alone.
        if (flip >= 0 && flip <= 2) {
            this.mFlip = flip;
        }
    }

    /**
     * Returns the sprite's rotation angle, in degrees.
     */
    public float getRotation() {
        return mAngle;
    }

    /**
     * Sets the sprite's position.
     */
    public void setPosition(float posX, float posY) {
        mPosX = posX;
        mPosY = posY;
        mMatrixReady = false;
    }

    /**
     * Gets the sprite's position.
     */
    public float getPositionX() {
        return mPosX;
    }

    public float getPositionY() {
        return mPosY;
    }

    /**
     * Returns the model-view matrix.
     * <p>
     * The matrix and the vertex buffer are recomputed if any of the fields were changed since the last call.
     */
    public float[] getModelViewMatrix() {
        // The returned array belongs to the sprite and is overwritten on the next rebuild.
        if (!mMatrixReady) {
            recomputeMatrix();
        }
        return mModelViewMatrix;
    }


    /**
     * Constructs a Sprite using the given Drawable2d object.
     */
    public Sprite2d(Drawable2d drawable) {
        mDrawable = drawable;

        mColor = new float[4];
        mColor[3] = 1f;     // alpha channel

        // -1 marks no texture; MotionHandler deletes only ids above 0.
        mTextureId = -1;

        // The fan's texture coordinates never change, so they are buffered once here.
        textureBuffer = GlUtil.createFloatBuffer(texArray);

        mModelViewMatrix = new float[16];

        mMatrixReady = false;
    }

    /**
     * Sets the red, green and blue color components.
     */
    public void setColor(float red, float green, float blue) {
        mColor[0] = red;
        mColor[1] = green;
        mColor[2] = blue;
    }

    /**
     * Sets the texture to use.
     */
    public void setTexture(int textureId) {
        mTextureId = textureId;
    }

    /**
     * Gets the texture ID.
     */
    public int getTexture() {
        return mTextureId;
    }

    /**
     * Gets the color.
     *
     * @return color as a 4-element array
     */
    public float[] getColor() {
        return mColor;
    }

    /**
     * Draws the sprite.
     * <p>
     * With m3D and mNeedAngle set, the perspective-distorted vertex grid is drawn;
     * otherwise the drawable's own vertices with flip-adjusted texture coordinates.
     *
     * @param tex                        The texture program to use.
     * @param modelViewProjectionArray   A 4x4 projection matrix.
     */
    public void draw(Texture2dProgram tex, float[] modelViewProjectionArray) {
        // Evaluating getModelViewMatrix here also rebuilds vertexBuffer, which the fan branch
        // below needs to be non-null and current.
        Matrix.multiplyMM(mScratchMatrix, 0, modelViewProjectionArray, 0,
                getModelViewMatrix(), 0);
        if (m3D && mNeedAngle) {
            // 18 vertices make six triangles. The fan holds two floats per vertex, so the
            // drawable's coords-per-vertex and stride must describe that layout. The flip mode is
            // not applied on this path.
            tex.draw(mScratchMatrix, vertexBuffer, 0,
                    18, mDrawable.getCoordsPerVertex(),
                    mDrawable.getVertexStride(),
                    GlUtil.IDENTITY_MATRIX, textureBuffer,
                    mTextureId, mDrawable.getTexCoordStride());
        } else {
            // Texture coordinates are rebuilt from the flip mode on every draw.
            tex.draw(mScratchMatrix, mDrawable.getVertexArray(), 0,
                    mDrawable.getVertexCount(), mDrawable.getCoordsPerVertex(),
                    mDrawable.getVertexStride(),
                    GlUtil.IDENTITY_MATRIX, getTexCoordArray(),
                    mTextureId, mDrawable.getTexCoordStride());
        }
    }

    @Override
    public String toString() {
        return "[Sprite2d pos=" + mPosX + "," + mPosY +
                " scale=" + mScaleX + "," + mScaleY +
                " angle=" + mAngle + " color={" + mColor[0] + "," + mColor[1] +
                "," + mColor[2] + "} drawable=" + mDrawable + "]";
    }

    /**
     * Horizontal flip sets the first flag and vertical flip the second. Any other mode falls back
     * to no flip, although setFlip only stores 0 to 2.
     */
    private FloatBuffer getTexCoordArray() {
        float[] texCoordArray;
        switch (mFlip) {
            case HORIZONTAL_FLIP:
                texCoordArray = TextureRotationUtil.getRotation(Rotation.NORMAL, true, false);
                break;
            case VERTICAL_FLIP:
                texCoordArray = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
                break;
            case NO_FLIP:
            default:
                texCoordArray = TextureRotationUtil.getRotation(Rotation.NORMAL, false, false);
                break;
        }
        return GlUtil.createFloatBuffer(texCoordArray);
    }


}
