/*
 * Panel that shows one filter group's filters in a horizontal list, with an intensity seek bar
 * above it and, at its left, a back button that calls onClose. showGroup builds the list through
 * the FilterPanelCallback and restores the group's chosen filter and bar position. Tapping a
 * filter updates the static FilterConstants.selectedCategory, the group's chosen filter and the
 * highlights, then informs the FilterSelectListener and the callback. The bar is shown only for
 * filters whose type is non-zero, and its value is read back through getAlphaProgress.
 */
package com.gallevio.imagelib.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.gallevio.baselib.hlistview.AdapterView;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.hlistview.OnItemClickListener;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

import java.util.List;

public class FilterSeekBarPanel extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, OnItemClickListener {

    private final String tag = FilterSeekBarPanel.class.getSimpleName();
    private final SeekBar seekBar;
    private final View seekBarContainer;
    private final HListView filterList;
    /**
     * Last bar value, starting at 60. Each newly tapped filter with a non-zero type resets it to
     * 60.
     */
    private int progress = 60;
    /**
     * When true, callback.onProgressUpdated fires once when a drag ends instead of on every
     * change.
     */
    private boolean globalUsed = false;

    public FilterSeekBarPanel(final Context context, final FilterPanelCallback callback) {
        super(context);
        this.callback = callback;

        final RelativeLayout layout = new RelativeLayout(context);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Inflated without attaching, so it can be added to the inner layout. It stays hidden
        // until a filter with a non-zero type is shown.
        seekBarContainer = LayoutInflater.from(context).inflate(R.layout.gallevio_imagelib_seek_bar, this, false);
        seekBarContainer.setVisibility(GONE);
        seekBar = (SeekBar) seekBarContainer.findViewById(R.id.photocolor_seek_bar);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBarContainer);

        final RelativeLayout filterLayout = new RelativeLayout(context);
        filterLayout.setId(4097);
        filterLayout.setBackgroundResource(R.drawable.gallevio_imagelib_bg_popup_baseline);
        final int height = (int) getResources().getDimension(R.dimen.filter_layout_height);
        LayoutParams filters = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        filters.addRule(RelativeLayout.BELOW, seekBarContainer.getId());
        layout.addView(filterLayout, filters);

        // up button
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.bg_back);
        imageView.setBackgroundResource(R.drawable.bg_popup_blue_splite_right);
        // The list's RIGHT_OF rule refers to this id, so the list sits beside the button.
        imageView.setId(R.id.btn_up);
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(final View v) {
                if (callback != null)
                    callback.onClose();
            }
        });

        filters = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        filters.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        filterLayout.addView(imageView, filters);

        filterList = new HListView(context);
        filters = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        filters.addRule(RelativeLayout.RIGHT_OF, R.id.btn_up);
        filterLayout.addView(filterList, filters);

        filterList.setSelector(R.drawable.transparent);
        filterList.setOnItemClickListener(this);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Progress is stored on every change, including programmatic setProgress calls, so
        // getAlphaProgress matches the bar.
        this.progress = progress;
        if (!globalUsed && callback != null)
            callback.onProgressUpdated();
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        if (callback != null && globalUsed)
            callback.onProgressUpdated();
    }

    public int getAlphaProgress() {
        return progress;
    }

    public void setGlobalUsed(final boolean globalUsed) {
        this.globalUsed = globalUsed;
    }

    /**
     * Handles a filter tap; tapping the filter whose category is already selected does nothing.
     * The adapter cast assumes showGroup installed a FilterConstants adapter. selectedCategory is
     * static, so every panel instance shares it.
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final FilterConstants adapter = (FilterConstants) filterList.getAdapter();
        final int selected = FilterConstants.selectedCategory;
        final IFilterInfo item = (IFilterInfo) parent.getItemAtPosition(position);

        if (selected != item.getCategory()) {
            if (item.getFilterType() == 0) {
                seekBarContainer.setVisibility(GONE);
            } else {
                if (!seekBarContainer.isShown()) {
                    seekBarContainer.setVisibility(VISIBLE);
                }
                // The reset goes through setProgress, which reports through onProgressChanged when
                // the value changes. So onProgressUpdated may fire here, before onFilterChanged
                // below.
                progress = 60;
                seekBar.setProgress(progress);
            }
            // The previous item is found by a tag equal to its category, and its icon highlight is
            // cleared. An item not found by that tag is skipped.
            final View lastView = filterList.findViewWithTag(selected);
            if (lastView != null) {
                final View parentView = (View) lastView.getParent();
                parentView.findViewById(R.id.filter_icon).setBackgroundColor(Color.TRANSPARENT);
            }

            // Updated before the listener, the callback and the redraw below run.
            FilterConstants.selectedCategory = item.getCategory();
            view.findViewById(R.id.filter_icon).setBackgroundColor(getResources().getColor(R.color.blue));

            final FilterGroupInfo currentGroup = adapter.getGroup();
            currentGroup.setSelFilterInfo(item);
            if (filterSelectListener != null) {
                filterSelectListener.onFilterGroupSelected(currentGroup);
            }
            if (callback != null) {
                callback.onFilterChanged();
            }

            // scroll behaviour
            if (filterList.getFirstVisiblePosition() + 1 == position || filterList.getFirstVisiblePosition() == position) {
                // Tapping the first or second visible item scrolls back one place to reveal the
                // item before it. For example, with item 3 first visible, tapping 4 scrolls to 3.
                filterList.smoothScrollToPosition(position - 1);
            } else {
                // Any other tap scrolls to the next item. For example, tapping 7 while item 3 is
                // first visible scrolls to 8.
                filterList.smoothScrollToPosition(position + 1);
            }

            FilterUsageReporter.report(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Optional; it is told the group whose chosen filter just changed.
     */
    private FilterSelectListener filterSelectListener = null;

    public void setFilterSelectListener(final FilterSelectListener filterSelectListener) {
        this.filterSelectListener = filterSelectListener;
    }

    /**
     * May be null. In that case taps still update the selection and the listener, but showGroup
     * does nothing and neither the button nor the bar reports anything.
     */
    final FilterPanelCallback callback;

    /**
     * Rebuilds the list for group, hiding the bar first. position starts at 0, so with no chosen
     * filter, or one missing from the list, the list opens at its start and selectedCategory is
     * left unchanged. A match by category selects that index and stores the category statically.
     * If the filter type is non-zero, it also shows the bar at seekBarProgress.
     */
    public final void showGroup(final FilterGroupInfo group, final int seekBarProgress) {
        if (callback != null) {
            seekBarContainer.setVisibility(GONE);
            filterList.setVisibility(VISIBLE);
            final FilterConstants adapter = callback.createAdapter(group, getContext());
            int position = 0;
            final IFilterInfo selFilterInfo = group.getSelFilterInfo();

            if (selFilterInfo != null && group.getFilterInfoList() != null) {
                final List<IFilterInfo> list = group.getFilterInfoList();
                for (int i = 0, size = list.size(); i < size; i++) {
                    final IFilterInfo filter = list.get(i);
                    if (filter.getCategory() == selFilterInfo.getCategory()) {
                        position = i;
                        FilterConstants.selectedCategory = filter.getCategory();
                        final int type = selFilterInfo.getFilterType();
                        if (type != 0) {
                            seekBarContainer.setVisibility(VISIBLE);
                            // setProgress reports through onProgressChanged when the value
                            // changes, and that updates the stored progress.
                            seekBar.setProgress(seekBarProgress);
                        }
                        break;
                    }
                }
            }
            filterList.setAdapter(adapter);
            // Must come after setAdapter, because the selection applies to the adapter just
            // installed.
            filterList.setSelection(position);
        }
    }

    public FilterGroupInfo getCurrentDisplayData() {
        final FilterConstants adapter = (FilterConstants) filterList.getAdapter();
        // Null until showGroup has installed an adapter.
        return adapter == null ? null : adapter.getGroup();
    }
}
