/*
 * Keeps the camera filter list in step with filter changes. When a filter is applied, the list is
 * rebuilt from the source's selected filters while reordering is on, or shrunk by the named filter
 * otherwise. The result goes to the adapter, the shared CameraSettings2 group and filter, and the
 * count and name texts. Selecting a filter pushes its type and intensity into the controller, the
 * intensity bar and the face filter parameters.
 */
package com.gallevio.imagelib.camera;

import android.view.View;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.filter.FilterConstants;
import com.gallevio.imagelib.filter.FilterSelectionListener;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.resources.facesticker.FaceFilterParams;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

final class FilterUnlockListener implements FilterSelectionListener {
    final CameraPreivewFragment fragment;
    final FilterConstants filterSource;

    FilterUnlockListener(CameraPreivewFragment fragment, FilterConstants filterSource) {
        this.fragment = fragment;
        this.filterSource = filterSource;
    }

    @Override
    public final void onFilterApplied(int position, String title, boolean flag) {

        FilterConstants adapter = fragment.filterListView.getAdapter();
        IFilterInfo filters[] = adapter.getFilters();
        IFilterInfo filter = null;
        int selectedPosition = 0;
        IFilterInfo newFilters[];
        // onFilterLockChanged sets this flag and so chooses the branch.
        if (fragment.filterReordering)
        {
            IFilterInfo sourceFilters[] = filterSource.getFilters();
            // The new list is one slot longer than the current one: the first entry, then the
            // selected source filters in source order, then the current last entry. The selected
            // count must not exceed filters.length - 1, or the last write overflows. Example: 5
            // entries and 4 selected give [first, s1, s2, s3, s4, last].
            newFilters = new IFilterInfo[1 + filters.length];
            newFilters[0] = filters[0];
            selectedPosition = 0;
            filter = null;
            int count = 1;
            for (int index = 0; index < sourceFilters.length; index++)
            {
                if (!sourceFilters[index].isSelected())
                {
                    continue;
                }
                if (title.equals(sourceFilters[index].getTitle(fragment.getContext())))
                {
                    filter = sourceFilters[index];
                    // The matching filter's slot becomes the selection; with no match the filter
                    // stays null.
                    selectedPosition = count;
                }
                int next = count + 1;
                newFilters[count] = sourceFilters[index];
                count = next;
            }

            newFilters[count] = filters[filters.length - 1];
        } else
        {
            filter = CameraSettings2.currentFilter;
            selectedPosition = fragment.filterListView.getSelectedItemPosition();
            newFilters = new IFilterInfo[filters.length - 1];
            // Starts past the loop's range, meaning nothing is removed yet; if the title never
            // matches, only the last entry is dropped.
            int removedIndex = filters.length - 1;
            int index = 0;
            while (index < filters.length - 1) 
            {
                // entries after the removed filter move one slot to the left
                if (index > removedIndex)
                {
                    newFilters[index] = filters[index + 1];
                } else
                {
                    if (filters[index].getTitle(fragment.getContext()).equals(title))
                    {
                        newFilters[index] = filters[index + 1];
                        // Example: [A, B, C, D], title B, selection 3. B's slot takes C, the
                        // selection becomes 2, and index 2 takes D, giving [A, C, D] with D still
                        // selected.
                        if (index < selectedPosition)
                        {
                            selectedPosition--;
                        }
                        // Removing a camera-category filter moves the selection to the first
                        // entry.
                        if (FilterConstants.CATEGORY_CAMERA == filters[index].getCategory())
                        {
                            filter = filters[0];
                            removedIndex = index;
                            selectedPosition = 0;
                        } else
                        {
                            removedIndex = index;
                        }
                    } else
                    {
                        newFilters[index] = filters[index];
                    }
                }
                index++;
            }
        }
        FilterGroupInfo group = adapter.getGroupInfo();
        group.setFilterInfoArray(newFilters);
        adapter.setGroupInfo(group);
        CameraSettings2.currentGroup = group;
        CameraSettings2.currentFilter = filter;
        // A null filter leaves the list selection and the name text as they were.
        if (filter != null)
        {
            fragment.filterListView.setSelectedFilter(filter, selectedPosition);
            CameraSettings2.currentGroup.setSelFilterInfo(filter);
        }
        // Counts all entries but two, so 6 entries show "4".
        fragment.filterCountText.setText(String.valueOf(newFilters.length - 2));
        if (filter != null)
        {
            fragment.filterNameText.setText(filter.getTitle(fragment.getContext()));
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public final void onFilterLockChanged(boolean flag) {
        fragment.filterReordering = flag;
    }

    @Override
    public final void onFilterSelected(FilterGroupInfo group, IFilterInfo filter, boolean flag) {
        CameraSettings2.previewFormat = filter.getFilterType();
        CameraSettings2.previousGroup = group;
        CameraSettings2.currentFilter = filter;
        CameraSettings2.maxFps = filter.getIntensity();
        fragment.filterController.setFilter(filter);
        fragment.filterController.setFilterAlphaValue(CameraSettings2.maxFps);
        // Compares against the localized title string, so only an exact match hides the bar.
        if(fragment.getString(R.string.gallevio_imagelib_original).equals(filter.getTitle(fragment.getContext()))) {
            fragment.intensityBar.setVisibility(View.GONE);
        } else {
            fragment.intensityBar.setVisibility(View.VISIBLE);
            fragment.intensityBar.setProgress(CameraSettings2.maxFps);
        }
        FaceFilterParams p = fragment.faceFilterHolder.getFaceFilterParams();
        // group.id must parse as an int, or NumberFormatException is thrown after the controller
        // has already changed.
        p.smooth = Integer.parseInt(group.id);
        p.filter = filter.getCategory();
        p.region = filter.getFilterType();
        p.lighten = filter.getIntensity();
        // The live parameters always change; the saved copy changes only when flag is false or the
        // filter type is 0.
        if (! flag || filter.getFilterType() == 0) {
            fragment.savedFaceFilterParams.smooth = Integer.parseInt(group.id);
            fragment.savedFaceFilterParams.filter = filter.getCategory();
            fragment.savedFaceFilterParams.region = filter.getFilterType();
            fragment.savedFaceFilterParams.lighten = filter.getIntensity();
        }
    }

    @Override
    public final void onViewClicked(View view) {
    }
}
