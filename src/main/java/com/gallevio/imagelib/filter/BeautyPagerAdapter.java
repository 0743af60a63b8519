/*
 * Supplies the pages of a beauty-settings pager, all backed by one shared ImageFilterPicker, with
 * one page for each entry in picker.categories and that entry as the page's title. Page 0 reuses
 * the picker's existing filter list view. Pages 1 to 4 each inflate a layout holding one
 * BubbleSeekBar. That bar's listener writes its value and fromUser flag back into picker fields,
 * then forwards them to picker.configListener. Because the values live in the picker rather than
 * in the pages, a page that the pager destroys and rebuilds restores its bar from them.
 */
package com.gallevio.imagelib.filter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cm.infoc.report.event.InfocEvent;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.view.BubbleSeekBar;
import com.gallevio.imagelib.view.BubbleSeekListener;

final class BeautyPagerAdapter extends PagerAdapter {

    /**
     * Holds all the state the pages share: views, seek bar references, stored values and the
     * listener. The adapter keeps no state of its own.
     */
    final ImageFilterPicker picker;

    BeautyPagerAdapter(final ImageFilterPicker picker) {
        this.picker = picker;
    }

    @Override
    public final int getCount() {
        // The page count follows the category array. Entries beyond index 4 get a blank page, and
        // with fewer than five entries the later slider pages are never reached.
        return picker.categories.length;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        View view;
        switch (position) {
            case 0:
                // The same filterListView instance is handed out each time page 0 is built;
                // destroyItem detaches it from the pager so it can be added again.
                view = picker.filterListView;
                break;
            case 1:
                final View smoothingView = LayoutInflater.from(picker.getContext()).inflate(R.layout.gallevio_imagelib_filter_smoothing_layout, null);
                // The bar reference is stored in the picker so code outside the pager can reach
                // it. It is replaced each time this page is rebuilt.
                picker.smoothSeekBar = (BubbleSeekBar) smoothingView.findViewById(R.id.gallevio_imagelib_filter_smoothing_bar);
                picker.smoothSeekBar.setOnSeekBarChangeListener(new BubbleSeekListener() {
                    @Override
                    public void onProgressChanged(final BubbleSeekBar seekBar, final int progress, final boolean progressFloat, final boolean fromUser) {
                        // Value and source are saved before the listener is called, so a rebuilt
                        // page and the listener see the same state. The listener is optional.
                        picker.smoothValue = progress;
                        picker.smoothFromUser = fromUser;
                        if (picker.configListener != null) {
                            picker.configListener.onSmoothingChanged(progress, fromUser);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(final BubbleSeekBar seekBar) {
                        // Reports an event carrying the bar's progress when a drag begins. Among
                        // the four slider pages only the last argument differs (9, 10, 12, 14).
                        new InfocEvent((byte) 4, (short) (int) seekBar.getProgress(), (byte) 9).report();
                    }
                });
                // Restores the saved value after the listener is attached, so the page reopens at
                // the last stored setting rather than the layout default.
                picker.smoothSeekBar.updateProgress(picker.smoothValue, picker.smoothFromUser);
                view = smoothingView;
                break;
            case 2:
                final View bigEyesView = LayoutInflater.from(picker.getContext()).inflate(R.layout.gallevio_imagelib_filter_big_eyes_layout, null);
                picker.bigEyesSeekBar = (BubbleSeekBar) bigEyesView.findViewById(R.id.gallevio_imagelib_filter_big_eyes_bar);
                picker.bigEyesSeekBar.setOnSeekBarChangeListener(new BubbleSeekListener() {
                    @Override
                    public void onProgressChanged(final BubbleSeekBar seekBar, final int progress, final boolean progressFloat, final boolean fromUser) {
                        picker.bigEyesValue = progress;
                        picker.bigEyesFromUser = fromUser;
                        if (picker.configListener != null) {
                            picker.configListener.onBigEyesChanged(progress, fromUser);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(final BubbleSeekBar seekBar) {
                        new InfocEvent((byte) 4, (short) (int) seekBar.getProgress(), (byte) 10).report();
                    }
                });
                picker.bigEyesSeekBar.updateProgress(picker.bigEyesValue, picker.bigEyesFromUser);
                view = bigEyesView;
                break;
            case 3:
                final View thinFaceView = LayoutInflater.from(picker.getContext()).inflate(R.layout.gallevio_imagelib_filter_thin_face_layout, null);
                picker.thinFaceSeekBar = (BubbleSeekBar) thinFaceView.findViewById(R.id.gallevio_imagelib_filter_thin_face_bar);
                picker.thinFaceSeekBar.setOnSeekBarChangeListener(new BubbleSeekListener() {
                    @Override
                    public void onProgressChanged(final BubbleSeekBar seekBar, final int progress, final boolean progressFloat, final boolean fromUser) {
                        picker.thinFaceValue = progress;
                        picker.thinFaceFromUser = fromUser;
                        if (picker.configListener != null) {
                            picker.configListener.onThinFaceChanged(progress, fromUser);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(final BubbleSeekBar seekBar) {
                        new InfocEvent((byte) 4, (short) (int) seekBar.getProgress(), (byte) 12).report();
                    }
                });
                picker.thinFaceSeekBar.updateProgress(picker.thinFaceValue, picker.thinFaceFromUser);
                view = thinFaceView;
                break;
            case 4:
                final View lightenView = LayoutInflater.from(picker.getContext()).inflate(R.layout.gallevio_imagelib_filter_lighten_layout, null);
                // Unlike the other slider pages, this bar is not stored in the picker, so only
                // this page's listener and the restore below reach it.
                final BubbleSeekBar lightenSeekBar = (BubbleSeekBar) lightenView.findViewById(R.id.gallevio_imagelib_filter_lighten_bar);
                lightenSeekBar.setOnSeekBarChangeListener(new BubbleSeekListener() {

                    @Override
                    public void onProgressChanged(final BubbleSeekBar seekBar, final int progress, final boolean progressFloat, final boolean fromUser) {
                        // The lighten value and its fromUser flag are kept in picker.initialIndex
                        // and picker.pendingReset, which the restore below reads back.
                        picker.initialIndex = progress;
                        picker.pendingReset = fromUser;
                        if (picker.configListener != null) {
                            picker.configListener.onLightenChanged(progress, fromUser);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(final BubbleSeekBar seekBar) {
                        new InfocEvent((byte) 4, (short) (int) seekBar.getProgress(), (byte) 14).report();
                    }
                });
                lightenSeekBar.updateProgress(picker.initialIndex, picker.pendingReset);
                view = lightenView;
                break;
            default:
                // Positions past 4 get an empty placeholder, so the pager still has a view to add
                // and remove.
                view = new View(picker.getContext());
                break;
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // Pager positions stay below getCount, which is the array length, so for them this lookup
        // is in range.
        return picker.categories[position];
    }
}
