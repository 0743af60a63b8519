/*
 * Warps an image toward a thinner face outline by remapping texture coordinates in a fragment
 * shader. The constructors cache a radius, contour points, per-pair displacement amounts and a
 * head box. onInit looks up the uniform locations, onInitialized pushes the cached values, and
 * onOutputSizeChanged supplies the width/height ratio. setScale scales the displacements and gates
 * the warp, and setHeadPoints limits it to a padded box. Each fragment inside that box is shifted
 * once per contour pair in each direction before the texture is sampled.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.RectF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageThinFaceFilter extends GPUImageFilter {

	private float mAspectRatio;
	private int mAspectRatioLocation;
    private float mRadius;
    private int mRadiusLocation;
    private float[] mLeftContourPoints;
    private int mLeftContourPointsLocation;
    private float[] mRightContourPoints;
    private int mRightContourPointsLocation;
    private float[] mDeltaArray;
    private int mHeadPointsLocation;
    private int mDeltaArrayLocation;
    private int mArraySize;
    private int mArraySizeLocation;
    private boolean mNeedRotate;
    private int mScaleLocation;

    private boolean mEnable;

	private int mAngle;

	private boolean mIsFrontCamera;
    /**
     * Box in texture space as {minX, maxX, minY, maxY}; the default spans the 0..1 square, so
     * every interior fragment passes the shader's strict box test.
     */
    private float[] mHeadPoints = new float[] {0.0F, 1.0F, 0.0F, 1.0F};

    /**
     * With radius 0 the shader's r < radius test can never pass, so nothing is displaced until
     * setRadius gets a positive value; the all-zero contour tables are passed as the shared arrays
     * themselves.
     */
    public GPUImageThinFaceFilter() {
        this(0.0f, 4,
                GPUImageThinFaceFilter.mlcr,
                GPUImageThinFaceFilter.mrcr,
                GPUImageThinFaceFilter.md_portrait);
    }

    public GPUImageThinFaceFilter(float radius, int arraySize, float[] leftContourPoints, float[] rightContourPoints, float[] deltaArray) {
        this( radius,arraySize,leftContourPoints,rightContourPoints,deltaArray, null);
    }

    /**
     * Keeps the arrays by reference except headPoints, which is cloned so that later
     * setHeadPoints(RectF) writes leave the caller's array alone; a null headPoints keeps the
     * full-frame default.
     */
    public GPUImageThinFaceFilter(float radius, int arraySize, float[] leftContourPoints, float[] rightContourPoints, float[] deltaArray, float[] headPoints) {
        super(NO_FILTER_VERTEX_SHADER, THIN_FACE_SHADER);
        mRadius = radius;
        mArraySize = arraySize;
        mLeftContourPoints = leftContourPoints;
        mRightContourPoints = rightContourPoints;
        mDeltaArray = deltaArray;
        if (headPoints != null) {
            mHeadPoints = headPoints.clone();
        }
        mNeedRotate = false;
    }

    /**
     * Each name looked up here must match a uniform declared in THIN_FACE_SHADER, and these
     * locations are the ones every setter writes to.
     */
    @Override
    public void onInit() {
        super.onInit();
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");

        mLeftContourPointsLocation = GLES20.glGetUniformLocation(getProgram(), "leftContourPoints");
        mRightContourPointsLocation = GLES20.glGetUniformLocation(getProgram(), "rightContourPoints");
        mDeltaArrayLocation = GLES20.glGetUniformLocation(getProgram(), "deltaArray");
        mArraySizeLocation = GLES20.glGetUniformLocation(getProgram(), "arraySize");
        mHeadPointsLocation = GLES20.glGetUniformLocation(getProgram(), "headPoints");
        mScaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
    }

    @Override
    protected void onDrawArraysPre() {
    }

    /**
     * Re-sends the cached values once locations exist, so constructor values reach the program.
     * The scale uniform is sent only by setScale; until then it keeps GL's initial zero, which
     * leaves the warp off.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();

        setRadius(mRadius);
        setArraySize(mArraySize);
        setLeftContourPoints(mLeftContourPoints);
        setRightContourPoints(mRightContourPoints);
        setDeltaArray(mDeltaArray);
        setHeadPoints();
    }


    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // Width over height, e.g. 720x1280 gives 0.5625; the shader scales y about 0.5 by this
        // ratio, so y = 1.0 becomes 0.78125 and distances are measured in width units. A zero
        // height gives an infinite or NaN ratio.
        mAspectRatio = (float)width / height;
        setAspectRatio(mAspectRatio);
        super.onOutputSizeChanged(width, height);
    }

    public boolean getEnableStatus() {
        return this.mEnable;
    }

    /**
     * Only records the flag for getEnableStatus; the shader decides from the scale uniform
     * instead.
     */
    public void setEnableStatus(boolean enable) {
        this.mEnable = enable;
    }


    private void setAspectRatio(float aspectRatio)
    {
        this.mAspectRatio = aspectRatio;
        setFloat(mAspectRatioLocation, aspectRatio);
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
        setFloat(mRadiusLocation, mRadius);
    }

    public void setArraySize(int size) {
        this.mArraySize = size;
        setInteger(mArraySizeLocation, mArraySize);
    }

    public void setLeftContourPoints(float[] newValue) {
        this.mLeftContourPoints = newValue;
        setFloatArray(mLeftContourPointsLocation, mLeftContourPoints);
    }

    public void setRightContourPoints(float[] newValue) {
        this.mRightContourPoints = newValue;
        setFloatArray(mRightContourPointsLocation, mRightContourPoints);
    }

    static float[] mlc = {0.11458F, 0.61250F, 0.12604F, 0.71250F, 0.15833F, 0.80625F, 0.22083F, 0.88438F};
    static float[] mrc = {0.86458F, 0.61250F, 0.85729F, 0.71250F, 0.82396F, 0.80625F, 0.75833F, 0.88438F};
    /**
     * All-zero defaults for the no-argument constructor; because they are public and stored by
     * reference, edits to their contents affect such filters once the array is sent again.
     */
    public static float[] mlcr = {0.0f,0.0f, 0.0f,0.0f, 0.0f,0.0f, 0.0f,0.0f};
    public static float[] mrcr = {0.0f,0.0f, 0.0f,0.0f, 0.0f,0.0f, 0.0f,0.0f};
    /**
     * Base displacement for each of the four contour pairs, growing from the first to the fourth.
     */
    static float[] md_portrait ={0.005f, 0.007f, 0.01f, 0.013f};
    static float[] md_landscape ={0.003f, 0.005f, 0.007f, 0.009f};

    /**
     * A positive randomScaleX sets the flag, and the deltas become base times scale in a fresh
     * array, e.g. portrait with 2.0 gives {0.01, 0.014, 0.02, 0.026}. Zero or negative values
     * still send deltas, but the shader's scale > 0.0 test then skips the warp.
     */
    public void setScale(boolean portrait, float randomScaleX) {
        if(randomScaleX > 0){
            this.setEnableStatus(true);
        }else {
            this.setEnableStatus(false);
        }
        float multiFactor = 1.0f;
        float []sourceArray = getDeltaBaseArray(portrait);
        float []newArray = new float[4];
        for (int i = 0; i<4; i++) {
            newArray[i] = sourceArray[i] * multiFactor * randomScaleX;
        }
        //update to mDeltaArray and update shader deltaArray parameter
        setScaleX(randomScaleX);
        setDeltaArray(newArray);
    }

    /**
     * Returns the static table itself, so writing to it changes the base for every later setScale.
     */
    public  float[] getDeltaBaseArray(boolean portrait) {
        return portrait ? md_portrait : md_landscape;
    }

    private void setDeltaArray(float[] deltaArray) {
        this.mDeltaArray = deltaArray;
        setFloatArray(mDeltaArrayLocation, mDeltaArray);
    }
    private void setScaleX(float scale) {
        setFloat(mScaleLocation, scale);
    }

    public void setControlParameter(int angle, boolean isFrontCamera) {
        this.mAngle = angle;
        this.mIsFrontCamera = isFrontCamera;
    }

    /**
     * Pads the rect by 0.05 per side and stores {left, right, top, bottom}, the order the shader
     * tests x then y; e.g. left 0.3, right 0.7 admits x in (0.25, 0.75). The rect must be in 0..1
     * texture coordinates.
     */
    public void setHeadPoints(RectF ocrEffectInfo) {
        this.mHeadPoints[2] = ocrEffectInfo.top - 0.05F;
        this.mHeadPoints[3] = ocrEffectInfo.bottom + 0.05F;
        this.mHeadPoints[0] = ocrEffectInfo.left - 0.05F;
        this.mHeadPoints[1] = ocrEffectInfo.right + 0.05F;
        setHeadPoints();
    }

    public void setHeadPoints() {
        setFloatArray(mHeadPointsLocation, this.mHeadPoints);
    }

    /**
     * warpPositionToUse measures distance from point A with y rescaled by aspectRatio; inside
     * radius it moves the sample by alpha*delta opposite the unit direction A to B, with d =
     * radius^2 - r^2 and alpha = (d/(d+(r-delta)^2))^2. At r = 0, radius 0.1, delta 0.01: d =
     * 0.01, alpha ≈ 0.98, falling to 0 at the radius edge. main chains eight shifts, each pair
     * both ways, over fixed indices 0 to 3.
     */
    public static final String THIN_FACE_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "const int MAX_CONTOUR_POINT_COUNT = 4;\n" +
            "uniform highp float scale;\n" +
            "uniform highp float radius;\n" +
            "uniform highp float aspectRatio;\n" +
            "uniform float leftContourPoints[MAX_CONTOUR_POINT_COUNT*2];\n" +
            "uniform float rightContourPoints[MAX_CONTOUR_POINT_COUNT*2];\n" +
            "uniform float deltaArray[MAX_CONTOUR_POINT_COUNT];\n" +
            "uniform float headPoints[4];\n" +
            "uniform int arraySize;\n" +
            "\n" +
            "highp vec2 warpPositionToUse(vec2 currentPoint, vec2 contourPointA, "
            +
            " vec2 contourPointB, float radius, float delta, float aspectRatio)\n"
            +
            "{\n" +
            "    vec2 positionToUse = currentPoint;\n" +
            "\n" +
            "    vec2 currentPointToUse = vec2(currentPoint.x, currentPoint.y * aspectRatio + 0.5 - 0.5 * aspectRatio);\n"
            +
            "    vec2 contourPointAToUse = vec2(contourPointA.x, contourPointA.y * aspectRatio + 0.5 - 0.5 * aspectRatio);\n"
            +
            "\n" +
            "    float r = distance(currentPointToUse, contourPointAToUse);\n" +
            "\n" +
            "    if(r < radius)\n" +
            "    {\n" +
            "        vec2 dir = normalize(contourPointB - contourPointA);\n" +
            "        float dist = radius * radius - r * r;\n" +
            "        float alpha = dist / (dist + (r-delta) * (r-delta));\n" +
            "        alpha = alpha * alpha;\n" +
            "\n" +
            "        positionToUse = positionToUse - alpha * delta * dir;\n" +
            "        //positionToUse = vec2(0,0);\n" +
            "\n" +
            "    }\n" +
            "\n" +
            "    return positionToUse;\n" +
            "\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 positionToUse = textureCoordinate;\n" +
            "    if (scale > 0.0 " +
            "      && positionToUse.x > headPoints[0] && positionToUse.x < headPoints[1]\n" +
            "       && positionToUse.y > headPoints[2] && positionToUse.y < headPoints[3]) {\n" +
            "\n" +
            "    {\n" +
            "\n" +
            "        positionToUse = warpPositionToUse(positionToUse, vec2(leftContourPoints[0 * 2], leftContourPoints[0 * 2 + 1]), vec2(rightContourPoints[0 * 2], rightContourPoints[0 * 2 + 1]), radius, deltaArray[0], aspectRatio);\n"
            +
            "        positionToUse = warpPositionToUse(positionToUse, vec2(rightContourPoints[0 * 2], rightContourPoints[0 * 2 + 1]), vec2(leftContourPoints[0 * 2], leftContourPoints[0 * 2 + 1]), radius, deltaArray[0], aspectRatio);\n"
            +
            "        positionToUse = warpPositionToUse(positionToUse, vec2(leftContourPoints[1 * 2], leftContourPoints[1 * 2 + 1]), vec2(rightContourPoints[1 * 2], rightContourPoints[1 * 2 + 1]), radius, deltaArray[1], aspectRatio);\n"
            +
            "        positionToUse = warpPositionToUse(positionToUse, vec2(rightContourPoints[1 * 2], rightContourPoints[1 * 2 + 1]), vec2(leftContourPoints[1 * 2], leftContourPoints[1 * 2 + 1]), radius, deltaArray[1], aspectRatio);\n"
            +
            "        positionToUse = warpPositionToUse(positionToUse, vec2(leftContourPoints[2 * 2], leftContourPoints[2 * 2 + 1]), vec2(rightContourPoints[2 * 2], rightContourPoints[2 * 2 + 1]), radius, deltaArray[2], aspectRatio);\n"
            +
            "        positionToUse = warpPositionToUse(positionToUse, vec2(rightContourPoints[2 * 2], rightContourPoints[2 * 2 + 1]), vec2(leftContourPoints[2 * 2], leftContourPoints[2 * 2 + 1]), radius, deltaArray[2], aspectRatio);\n"
            +
            "        positionToUse = warpPositionToUse(positionToUse, vec2(leftContourPoints[3 * 2], leftContourPoints[3 * 2 + 1]), vec2(rightContourPoints[3 * 2], rightContourPoints[3 * 2 + 1]), radius, deltaArray[3], aspectRatio);\n"
            +
            "        positionToUse = warpPositionToUse(positionToUse, vec2(rightContourPoints[3 * 2], rightContourPoints[3 * 2 + 1]), vec2(leftContourPoints[3 * 2], leftContourPoints[3 * 2 + 1]), radius, deltaArray[3], aspectRatio);\n"
            +
            "    }\n" +
            "    //positionToUse = vec2(0.0, 0.0);\n" +
            "    }\n" +
            "\n" +
            "    gl_FragColor = texture2D(inputImageTexture, positionToUse);\n" +
            "}\n";
}
