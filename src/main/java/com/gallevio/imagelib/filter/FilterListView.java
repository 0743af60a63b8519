package com.gallevio.imagelib.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import android.view.View;

import com.gallevio.baselib.hlistview.AdapterView;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.hlistview.OnItemClickListener;
import com.gallevio.imagelib.camera.CameraSettings2;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

/**
 * The camera's filter list (a FilterConstants adapter) and its selected filter: chosen by
 * position, by title, or by swiping to the previous or next filter of the group. A tap or a swipe
 * reports the filter to the FilterSelectListener; a tap on the "more" entry opens the group list.
 */
public class FilterListView extends HListView implements OnItemClickListener {
    private int selectedPosition;
    private FilterSelectListener filterSelectListener;

    public FilterListView(Context context) {
        this(context, null);
    }

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public void setFilterSelectListener(FilterSelectListener listener) {
        filterSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IFilterInfo filter = getAdapter().getItem(position);
        if (filter.getFilterType() < 0) {
            if (filterSelectListener != null) {
                filterSelectListener.onMoreClicked(view);
            }
            return;
        }
        choose(getAdapter().getGroup(), filter, position, true);
        report(getAdapter().getGroup(), filter, position);
    }

    /** The filter is applied, then reported as chosen at position with its name shown. */
    private void report(FilterGroupInfo group, IFilterInfo filter, int position) {
        if (filterSelectListener != null) {
            filterSelectListener.onFilterApplied(group, filter, false);
            filterSelectListener.onFilterSelected(position, filter.getTitle(getContext()), true);
        }
    }

    @Override
    public FilterConstants getAdapter() {
        ListAdapter adapter = super.getAdapter();
        return adapter instanceof FilterConstants ? (FilterConstants) adapter : null;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Marks filter as chosen at position (the shared category follows it). */
    public void setSelectedFilter(IFilterInfo filter, int position) {
        selectedPosition = position;
        if (filter != null) {
            FilterConstants.selectedCategory = filter.getCategory();
        }
        FilterConstants adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        smoothScrollToPosition(position);
    }

    /**
     * Chooses the first filter whose title matches, ignoring case; the group's selection and the
     * camera's current filter follow when notify is set. Returns whether one matched.
     */
    public boolean selectFilterByTitle(String title, boolean notify) {
        FilterConstants adapter = getAdapter();
        if (adapter == null || title == null) {
            return false;
        }
        IFilterInfo[] filters = adapter.getFilters();
        for (int i = 0; i < filters.length; i++) {
            if (title.equalsIgnoreCase(filters[i].getTitle(getContext()))) {
                choose(adapter.getGroup(), filters[i], i, notify);
                return true;
            }
        }
        return false;
    }

    public boolean setSelectionByName(String name) {
        return selectFilterByTitle(name, true);
    }

    /**
     * Moves to the previous (toPrevious) or next filter of the group, wrapping around; entries
     * without a filter (the "more" button, type -1) are passed over.
     */
    public IFilterInfo switchFilter(FilterGroupInfo group, IFilterInfo current, boolean toPrevious) {
        FilterConstants adapter = getAdapter();
        IFilterInfo[] filters = adapter != null && adapter.getGroup() == group ? adapter.getFilters()
                : group != null && group.getFilterInfoList() != null ? group.getFilterInfoList().toArray(new IFilterInfo[0]) : new IFilterInfo[0];
        if (filters.length == 0) {
            return null;
        }
        int index = 0;
        for (int i = 0; i < filters.length; i++) {
            if (current != null && filters[i].getCategory() == current.getCategory()) {
                index = i;
                break;
            }
        }
        for (int step = 0; step < filters.length; step++) {
            index = (index + (toPrevious ? -1 : 1) + filters.length) % filters.length;
            if (filters[index].getFilterType() >= 0) {
                break;
            }
        }
        choose(group, filters[index], index, true);
        report(group, filters[index], index);
        return filters[index];
    }

    private void choose(FilterGroupInfo group, IFilterInfo filter, int position, boolean notify) {
        setSelectedFilter(filter, position);
        if (notify) {
            if (group != null) {
                group.setSelFilterInfo(filter);
            }
            CameraSettings2.currentGroup = group;
            CameraSettings2.currentFilter = filter;
        }
    }
}
