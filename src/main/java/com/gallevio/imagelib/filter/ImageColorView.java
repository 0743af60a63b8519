/*
 * Panel for tuning lightness, contrast, saturation and hue with one seek bar that is retargeted
 * whenever an adjustment button is pressed. Each channel's value is stored as the seek bar
 * progress plus a fixed offset (150, 100, 100, 180). selectAdjustment turns that stored value back
 * into a progress and range for the active channel, and records the channel in the seek bar's tag.
 * Seek changes flow through the listener from createSeekListener to the attached
 * ColorFilterListener. That listener must be set before any click or seek change, because both
 * paths call it without a null check, and while it reports processing those events are ignored.
 */
package com.gallevio.imagelib.filter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.ColorAdjustment;

public class ImageColorView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View lightnessButton;
    private View contrastButton;
    private View saturationButton;
    private View hueButton;
    /**
     * Single seek bar shared by all four channels; its tag holds the AdjustType being edited,
     * which both the seek listener and restore read.
     */
    private ValueSeekBar seekBar;
    /**
     * Shown only during a drag, displaying the signed progress rather than the stored value.
     */
    TextView tipText;
    /**
     * Stored values, each progress plus offset: lightness 0..300, contrast and saturation 0..200,
     * hue 0..360 for the ranges selectAdjustment sets.
     */
    int lightnessValue;
    int contrastValue;
    int saturationValue;
    int hueValue;
    /**
     * Optional; told once when a drag ends.
     */
    AdjustListener seekBarListener;
    /**
     * Required; receives every stored value change, channel switch and restore.
     */
    ColorFilterListener colorListener;

    /**
     * Skips inflation, so the child views and seek bar are only created by the one-argument
     * constructor.
     */
    public ImageColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageColorView(Context context) {
        super(context);
        this.context = context;
        View layout = ((LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.gallevio_imagelib_colour_layout, this, true);

        // Values must be reset before selectAdjustment below, which reads lightnessValue to place
        // the seek bar at its neutral progress 0.
        resetValues();

        lightnessButton = findViewById(R.id.gallevio_imagelib_btnLightness);
        lightnessButton.setOnClickListener(this);
        contrastButton = findViewById(R.id.gallevio_imagelib_btnContrast);
        contrastButton.setOnClickListener(this);
        saturationButton = findViewById(R.id.gallevio_imagelib_btnSaturation);
        saturationButton.setOnClickListener(this);
        hueButton = findViewById(R.id.gallevio_imagelib_btnHue);
        hueButton.setOnClickListener(this);
        findViewById(R.id.gallevio_imagelib_btnRestore).setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.gallevio_imagelib_text_tip);
        // Built with a -100..100 range, but selectAdjustment immediately replaces it with the
        // chosen channel's range.
        seekBar = new ValueSeekBar(-100, 100, this.context);
        ViewGroup seek_bar_viewgroup = (ViewGroup) layout.findViewById(R.id.seekbarwrapper);
        seek_bar_viewgroup.addView(seekBar);
        // Starts on lightness; selectAdjustment keeps the seek listener detached while it sets
        // progress, so the still unset ColorFilterListener is not reached.
        selectAdjustment(AdjustType.LIGHTNESS);
    }

    /**
     * <b>Description:</b>the method reset values
     * <p>
     * <b>Input</b>
     * <ul>
     * none
     * </ul>
     */
    private void resetValues() {
        // Each neutral value equals its channel's offset, so every channel maps to progress 0.
        lightnessValue = 150;
        contrastValue = 100;
        saturationValue = 100;
        hueValue = 180;
    }

    /**
     * <b>Description:</b>the method set LIGHTNESS、CONTRAST、SATURATION、HUE values
     * <p>
     * <b>Input</b>
     * <ul>
     * <il>ColorAdjustment color the Color cast</il>
     * <il>int adjust the Color adjust</il>
     * </ul>
     */
    public final void setAdjustments(ColorAdjustment color, int adjust) {
        // A null adjustment is ignored entirely, including the requested adjust type.
        if (color != null) {
            // Adds the same offsets the seek listener uses, e.g. a brightness of -20 becomes
            // lightnessValue 130 and shows again as progress -20.
            lightnessValue = color.brightness + 150;
            contrastValue = color.getContrast() + 100;
            saturationValue = color.saturation + 100;
            hueValue = color.getHue() + 180;
            AdjustType type = AdjustType.fromInt(adjust);
            // Reselecting moves the seek bar to the new value of that channel with its listener
            // detached, so no change callbacks fire.
            selectAdjustment(type);
        }
    }

    /**
     * <b>Description:</b>attach the ColorFilterListener
     * <p>
     * <b>Input</b>
     * <ul>
     * <il>Fragment mFragment</il>
     * </ul>
     */
    public void setOnFilterColorListener(Fragment mFragment) {
        // A fragment that does not implement ColorFilterListener throws ClassCastException whose
        // message starts with the fragment's toString.
        if ((mFragment instanceof ColorFilterListener)) {
            colorListener = (ColorFilterListener) mFragment;
            return;
        }
        throw new ClassCastException(
                (new StringBuilder(String.valueOf(mFragment.toString()))).append(" must implemenet ImageFilterColorFragment.OnFilterColorListener").toString());
    }

    /**
     * <b>Description:</b>the method to create SeekListener
     * <p>
     * <b>Input</b>
     * <ul>
     * none
     * </ul>
     */
    public final SeekListener createSeekListener() {
        // Returns a new listener on each call; the view attaches a fresh one after every progress
        // change it makes itself.
        return new SeekListener() {
            @Override
            public final void onProgressChanged(ValueSeekBar seekbar, int progress, boolean fromUser) {
                // The tag set by selectAdjustment decides which channel this progress belongs to.
                AdjustType adjustType = (AdjustType) seekbar.getTag();
                // While the listener is busy the move is dropped, leaving the stored value and the
                // tip unchanged.
                if (!colorListener.isProcessing()) {
                    switch (adjustType) {
                        case LIGHTNESS:
                            // E.g. progress -30 gives lightnessValue 120, which is passed to
                            // onLightnessChanged.
                            lightnessValue = progress + 150;
                            colorListener.onLightnessChanged(lightnessValue);
                            break;
                        case CONTRAST:
                            contrastValue = progress + 100;
                            colorListener.onContrastChanged(contrastValue);
                            break;
                        case SATURATION:
                            saturationValue = progress + 100;
                            colorListener.onSaturationChanged(saturationValue);
                            break;
                        case HUE:
                            hueValue = progress + 180;
                            colorListener.onHueChanged(hueValue);
                            break;
                        default:
                            break;
                    }

                    tipText.setText("" + progress);
                }
            }

            @Override
            public final void onStartTrackingTouch(ValueSeekBar seekbar) {
                // The tip stays visible only from the start to the end of a drag.
                tipText.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onStopTrackingTouch(ValueSeekBar seekbar) {
                tipText.setVisibility(View.GONE);
                // The AdjustListener is optional and is told once per finished drag.
                if (seekBarListener != null)
                    seekBarListener.onSeekFinished();
            }
        };
    }

    /**
     * <b>Description:</b>the method set the seekBar Listener
     * <p>
     * <b>Input</b>
     * <ul>
     * <il>AdjustListener listener</il>
     * </ul>
     */
    public void setSeekBarListener(AdjustListener listener) {
        seekBarListener = listener;
    }

    /**
     * <b>Description:</b>the method for button click handle
     * <p>
     * <b>Input</b>
     * <ul>
     * <il>View v</il>
     * </ul>
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on any button, restore included, are ignored while the ColorFilterListener
        // reports processing.
        if (!colorListener.isProcessing()) {
            if (id == R.id.gallevio_imagelib_btnLightness) {
                // The listener is detached before switching and reattached before the
                // ColorFilterListener is told the new channel, so repositioning the bar is not
                // reported as a value change.
                seekBar.setOnSeekBarChangeListener(null);
                selectAdjustment(AdjustType.LIGHTNESS);
                seekBar.setOnSeekBarChangeListener(createSeekListener());
                colorListener.onAdjustTypeSelected(AdjustType.LIGHTNESS);
            } else if (id == R.id.gallevio_imagelib_btnContrast) {
                seekBar.setOnSeekBarChangeListener(null);
                selectAdjustment(AdjustType.CONTRAST);
                seekBar.setOnSeekBarChangeListener(createSeekListener());
                colorListener.onAdjustTypeSelected(AdjustType.CONTRAST);
            } else if (id == R.id.gallevio_imagelib_btnSaturation) {
                seekBar.setOnSeekBarChangeListener(null);
                selectAdjustment(AdjustType.SATURATION);
                seekBar.setOnSeekBarChangeListener(createSeekListener());
                colorListener.onAdjustTypeSelected(AdjustType.SATURATION);
            } else if (id == R.id.gallevio_imagelib_btnHue) {
                seekBar.setOnSeekBarChangeListener(null);
                selectAdjustment(AdjustType.HUE);
                seekBar.setOnSeekBarChangeListener(createSeekListener());
                colorListener.onAdjustTypeSelected(AdjustType.HUE);
            } else if (id == R.id.gallevio_imagelib_btnRestore) {
                seekBar.setOnSeekBarChangeListener(null);
                // Restore resets all four channels but repositions the seek bar only for the
                // channel in its tag.
                AdjustType currentType = (AdjustType) seekBar.getTag();
                resetValues();
                // Each case yields progress 0, because resetValues stores exactly the offset
                // subtracted here.
                switch (currentType) {
                    case LIGHTNESS:
                        int lightnessProgress = lightnessValue - 150;
                        seekBar.setProgress(lightnessProgress);
                        break;
                    case CONTRAST:
                        int contrastProgress = contrastValue - 100;
                        seekBar.setProgress(contrastProgress);
                        break;
                    case SATURATION:
                        int saturationProgress = saturationValue - 100;
                        seekBar.setProgress(saturationProgress);
                        break;
                    case HUE:
                        int hueProgress = hueValue - 180;
                        seekBar.setProgress(hueProgress);
                        break;
                }
                // With the seek listener detached no per-channel callbacks fire, so onRestore is
                // the single notification, sent before a fresh listener is attached.
                colorListener.onRestore();
                seekBar.setOnSeekBarChangeListener(createSeekListener());
            }
        }
    }

    /**
     * <b>Description:</b>the method for selecting the adjust type and updating the buttons and seek bar
     * <p>
     * <b>Input</b>
     * <ul>
     * <il>AdjustType type</il>
     * </ul>
     */
    protected final void selectAdjustment(AdjustType type) {
        seekBar.setTag(type);
        int selectedProgress = 0;
        // All four buttons go back to the split background first, so only the chosen one shows the
        // selected colour.
        lightnessButton.setBackgroundResource(R.drawable.gallevio_imagelib_btn_adjust_bg_split);
        contrastButton.setBackgroundResource(R.drawable.gallevio_imagelib_btn_adjust_bg_split);
        saturationButton.setBackgroundResource(R.drawable.gallevio_imagelib_btn_adjust_bg_split);
        hueButton.setBackgroundResource(R.drawable.gallevio_imagelib_btn_adjust_bg_split);
        // Detached so that any callback from setRange or setProgress cannot reach the seek
        // listener and be stored or reported as a change.
        seekBar.setOnSeekBarChangeListener(null);
        switch (type) {
            case LIGHTNESS:
                lightnessButton.setBackgroundResource(R.color.gallevio_imagelib_bg_basebar_selected);
                selectedProgress = lightnessValue - 150;
                // The range is set before the progress, since a value such as hue 300 becomes
                // progress 120, outside the -100..100 range the bar was built with.
                seekBar.setRange(-150, 150);
                break;
            case CONTRAST:
                contrastButton.setBackgroundResource(R.color.gallevio_imagelib_bg_basebar_selected);
                selectedProgress = contrastValue - 100;
                seekBar.setRange(-100, 100);
                break;
            case SATURATION:
                saturationButton.setBackgroundResource(R.color.gallevio_imagelib_bg_basebar_selected);
                selectedProgress = saturationValue - 100;
                seekBar.setRange(-100, 100);
                break;
            case HUE:
                hueButton.setBackgroundResource(R.color.gallevio_imagelib_bg_basebar_selected);
                selectedProgress = hueValue - 180;
                seekBar.setRange(-180, 180);
                break;
        }
        seekBar.setProgress(selectedProgress);
        seekBar.setOnSeekBarChangeListener(createSeekListener());
    }

}
