/*
 * Tabbed picker that pairs a ViewPager with a TabLayout and keeps three beauty parameters
 * (smoothing, big eyes, thin face) in step between a configuration listener and their seek bars.
 * The tab titles come from a string array, with one entry removed unless a debug system property
 * turns the light filter on. The pager and tabs are looked up in onFinishInflate, so the methods
 * that touch them work only after the layout has been inflated. Each parameter setter stores the
 * value and whether the user made it, then notifies the listener and the matching seek bar when
 * they are set.
 */
package com.gallevio.imagelib.filter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.util.SystemProperties;
import com.gallevio.imagelib.view.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ImageFilterPicker extends RelativeLayout {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Tab titles, fixed once during construction.
     */
    String[] categories;

    FilterListView filterListView;

    BubbleSeekBar smoothSeekBar;
    BubbleSeekBar bigEyesSeekBar;
    BubbleSeekBar thinFaceSeekBar;

    int smoothValue = 62;
    int bigEyesValue = 6;
    int thinFaceValue = 41;

    int initialIndex = 0;

    BeautyParamListener configListener;

    /**
     * Whether the latest value of each parameter came from the user, passed on together with that
     * value.
     */
    boolean smoothFromUser = false;
    boolean bigEyesFromUser = false;
    boolean thinFaceFromUser = false;
    boolean pendingReset = false;

    public ImageFilterPicker(Context context) {
        this(context, null);
    }

    public ImageFilterPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageFilterPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCategories();
    }

    public static boolean isLightFilterEnabled(Context context) {
        // Only the exact string "true" enables it; an unset property yields the empty default and
        // counts as disabled.
        return "true".equals(SystemProperties.get("debug.filter.light", ""));
    }

    private void initCategories() {
        boolean hide_light_filter = !isLightFilterEnabled(getContext());
        String[] strings = getResources().getStringArray(R.array.gallevio_imagelib_image_filter_categories);
        if (hide_light_filter) {
            List<String> categoryList = new ArrayList<String>();
            for (int i = 0; i < strings.length; i++) {
                categoryList.add(strings[i]);
            }

            // Drops the fifth category by index, so the array must hold at least five entries or
            // remove throws IndexOutOfBoundsException.
            categoryList.remove(4);

            this.categories = categoryList.toArray(new String[categoryList.size()]);
        } else {
            this.categories = getResources().getStringArray(R.array.gallevio_imagelib_image_filter_categories);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Before onFinishInflate the pager is null and the listener is quietly not added.
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    public int getCurrentItem() {
        // -1 means the pager has not been inflated yet.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewPager = (ViewPager) findViewById(R.id.image_filter_pager);
        tabLayout = (TabLayout) findViewById(R.id.image_filter_tabs);
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_label_default_text_color),
                getResources().getColor(R.color.tab_label_highlight_text_color));

        viewPager.setAdapter(new BeautyPagerAdapter(this));
        // Keeps up to three pages on each side of the current one alive, so moving between tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // Must follow setAdapter, since the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    public final void updateBackground(boolean isscroll, String key_board) {
        // TextUtils.equals treats null as not equal to "full", so null and any other value choose
        // the second colour.
        if (TextUtils.equals(key_board, "full")) {
            tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._80000000));
            viewPager.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._80000000));
        } else {
            tabLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._7F7F7F));
            viewPager.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._7F7F7F));
        }
    }

    /** Open over the preview. */
    public boolean isExpanded() {
        // INVISIBLE and GONE both count as collapsed.
        return getVisibility() == VISIBLE;
    }

    public void setFilterListView(FilterListView filterListView) {
        this.filterListView = filterListView;
    }

    public void setFilterConfigChangeListener(BeautyParamListener listener) {
        configListener = listener;
    }

    public void setSmoothProgress(int smooth) {
        // Unlike setSmooth, these single-argument setters always report the value as not made by
        // the user.
        setSmooth(smooth, false);
    }

    public final void setSmooth(int smooth, boolean fromUser) {
        smoothValue = smooth;
        smoothFromUser = fromUser;
        // The listener is notified before the seek bar; either one may be null and is then
        // skipped.
        if (configListener != null) {
            configListener.onSmoothingChanged(smoothValue, smoothFromUser);
        }
        if (smoothSeekBar != null) {
            smoothSeekBar.updateProgress(smoothValue, smoothFromUser);
        }
    }

    public void setBigEyesScale(int bigEyeScale) {
        setBigEyes(bigEyeScale, false);
    }

    public final void setBigEyes(int bigEyes, boolean fromUser) {
        bigEyesValue = bigEyes;
        bigEyesFromUser = fromUser;
        if (configListener != null) {
            configListener.onBigEyesChanged(bigEyesValue, bigEyesFromUser);
        }
        if (bigEyesSeekBar != null) {
            bigEyesSeekBar.updateProgress(bigEyesValue, bigEyesFromUser);
        }
    }

    public void setThinFaceScale(int thinFaceScale) {
        setThinFace(thinFaceScale, false);
    }

    public final void setThinFace(int thinFace, boolean fromUser) {
        thinFaceValue = thinFace;
        thinFaceFromUser = fromUser;
        if (configListener != null) {
            configListener.onThinFaceChanged(thinFaceValue, thinFaceFromUser);
        }
        if (thinFaceSeekBar != null) {
            thinFaceSeekBar.updateProgress(thinFaceValue, thinFaceFromUser);
        }
    }

}
