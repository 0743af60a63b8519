/*
 * GPU filter that pulls each pixel toward its 3x3 neighbourhood mean, more strongly where local
 * variance is low, then blends that result over the original by alpha. The shader needs two
 * uniforms: alpha, and texelSize, the size of one pixel in texture coordinates. onInit looks up
 * their locations, onInitialized sends the stored alpha, and onOutputSizeChanged sets texelSize
 * from the output size.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Edge-preserving smoothing (a guided filter over a 3x3 window); alpha (0.0..1.0) mixes the
 * smoothed picture over the original.
 */
public class GPUImageGuideFilter extends GPUImageFilter {

    /**
     * The weight a = variance/(variance+0.01) decides how much of the centre pixel survives. For
     * example, a flat patch with variance 0 gives a = 0, so the pixel becomes the mean, while an
     * edge with variance 0.09 gives a = 0.9, keeping 90% of the centre. Alpha then mixes that over
     * the original.
     */
    public static final String GUIDE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelSize;\n"
            + "uniform lowp float alpha;\n"
            + "void main() {\n"
            + "  lowp vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  highp vec3 mean = vec3(0.0);\n"
            + "  highp vec3 meanSq = vec3(0.0);\n"
            + "  for (int x = -1; x <= 1; x++) {\n"
            + "    for (int y = -1; y <= 1; y++) {\n"
            + "      highp vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelSize).rgb;\n"
            + "      mean += c;\n"
            + "      meanSq += c * c;\n"
            + "    }\n"
            + "  }\n"
            + "  mean /= 9.0;\n"
            + "  highp vec3 variance = meanSq / 9.0 - mean * mean;\n"
            + "  highp vec3 a = variance / (variance + 0.01);\n"
            + "  highp vec3 smoothed = a * center.rgb + (1.0 - a) * mean;\n"
            + "  gl_FragColor = vec4(mix(center.rgb, smoothed, alpha), center.a);\n"
            + "}\n";

    private float alpha;
    private int alphaLocation;
    private int texelSizeLocation;

    public GPUImageGuideFilter() {
        // Alpha 0 makes the output equal the input.
        this(0.0f);
    }

    public GPUImageGuideFilter(float alpha) {
        super(NO_FILTER_VERTEX_SHADER, GUIDE_FRAGMENT_SHADER);
        this.alpha = alpha;
    }

    @Override
    public void onInit() {
        super.onInit();
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sent only now, because the uniform's location exists only after onInit; the constructor
        // just stores the value.
        setAlpha(alpha);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Math.max keeps a zero size from dividing by zero. For example, a 720-pixel-wide output
        // gives a texel width of 1/720, about 0.00139, so the loop samples immediate neighbours.
        setFloatVec2(texelSizeLocation, new float[] {1.0f / Math.max(1, width), 1.0f / Math.max(1, height)});
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        // The stored value is what onInitialized sends again, so calling this before the program
        // exists still takes effect.
        this.alpha = alpha;
        setFloat(alphaLocation, alpha);
    }
}
