/*
 * Binds a 0–100 SeekBar to the alpha of a GPUImageGuideFilter and to a TextView that shows the
 * value while the user drags. Every progress change goes to the shared ProgressTracker singleton
 * and is stored in the progress field. The filter alpha is pushed, and the GPUImageView
 * re-rendered, only when the touch ends. setAutoRetouchProgress sets the bar and the alpha
 * directly from code, without requesting a render.
 */
package com.gallevio.imagelib.retouch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallevio.imagelib.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGuideFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** Adapt GPUImageGuideFilter alpha value(0.0~1.0) to Seekbar progress(0~100) */
public final class GuideSeekBar extends SeekBar implements ProgressControl, SeekBar.OnSeekBarChangeListener {

    private ProgressListener                 listener;

    private final GPUImageView gpuView;
    private final TextView valueText;
    private GPUImageFilter guideFilter;
    private final View toggleView;
    private final View hintView;
    /**
     * Last progress value, written by setBarProgress and onProgressChanged; onStopTrackingTouch
     * converts it to alpha.
     */
    private int progress;
    @SuppressWarnings("unused")
    private final String tag = RetouchBase.class.getSimpleName();
    private final String label;

    public GuideSeekBar(String label, final Context context,
            final GPUImageView gpuView, final TextView valueText,
            GPUImageGuideFilter filter, final View toggleView, final View hintView) {

        super(context);
        this.hintView = hintView;
        this.toggleView = toggleView;
        this.label = label;
        this.gpuView = gpuView;
        this.valueText = valueText;
        this.guideFilter = filter;
        // Progress 0..100 maps to alpha 0.0..1.0 by dividing by 100, so 35 becomes 0.35.
        this.setMax(100);
        final Resources res = context.getResources();
        this.setProgressDrawable(res.getDrawable(R.drawable.gallevio_imagelib_border_seek_bar));
        this.setThumb(res.getDrawable(R.drawable.gallevio_imagelib_btn_seekbar));
        this.setOnSeekBarChangeListener(this);

        // Padding from the seek_bar_padding dimension is applied left and right only; top and
        // bottom stay 0.
        final int padding = (int) getResources().getDimension(R.dimen.seek_bar_padding);
        this.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setSeekBarProgressChangeListener(ProgressListener progressControl) {

    }

    @Override
    public void setSeekBarListener(final ProgressListener progressControl) {
        listener = progressControl;
    }

    @Override
    public int getSteps() {
        return 0;
    }

    @Override
    public void setBarProgress(final int progress) {
        this.progress = progress;
        this.setProgress(progress);
    }

    @Override
    public void setAutoRetouchProgress(final int progress) {
        this.setBarProgress(progress);
        // The alpha is set on the filter at once, but this method does not call requestRender
        // itself, unlike onStopTrackingTouch.
        final float alpha = progress / 100.0f;
        ((GPUImageGuideFilter) this.guideFilter).setAlpha(alpha);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Every change, whether from a drag or from setProgress, is reported to the
        // ProgressTracker singleton and echoed into valueText.
        ProgressTracker.getInstance().updateProgress(progress);
        this.valueText.setText(String.valueOf(progress));
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.valueText.setText(String.valueOf(this.getProgress()));
        this.valueText.setVisibility(VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (toggleView != null)
            toggleView.setSelected(false);
        if (hintView != null)
            hintView.setVisibility(GONE);
        this.valueText.setVisibility(GONE);
        // Alpha reaches the filter only here, at touch end, so intermediate drag positions never
        // trigger a re-render; the toggle and hint views are null-checked because either may be
        // absent.
        final float alpha = progress / 100.0f;
        ((GPUImageGuideFilter) guideFilter).setAlpha(alpha);
        gpuView.requestRender();
    }
}
