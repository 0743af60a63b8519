/*
 * Horizontal list of filter groups, seeded from a FilterCatalog and registered with the
 * FilterGroupManager singleton at construction. A tap ignores store entries. For a cloud group it
 * then either offers an install dialog, starts a download, or loads the cached filters, and
 * finally passes the group to the FilterGroupClickListener. A download reports to that listener
 * only from its success callback. selectGroup keeps the adapter's selectedGroup and the
 * highlighted item in step, and loadGroups swaps in a new group list, reselecting a previously
 * chosen group by id.
 */
package com.gallevio.imagelib.filter;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gallevio.baselib.common.AppInstallHelper;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.hlistview.AdapterView;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.hlistview.OnItemClickListener;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.resources.DownloadCallback;
import com.gallevio.imagelib.ImageLibrary;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.resources.filter.FilterCacheUtils;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupList;
import com.gallevio.imagelib.resources.filter.FilterGroupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FilterGroupView extends HListView implements OnItemClickListener {

    private FilterCatalog groupProvider = new FilterCatalog();
    private FilterGroupInfo[] groups = null;
    /**
     * Set by loadGroups. While it is null, a finished download only redraws the adapter's current
     * contents.
     */
    List<FilterGroupInfo> filterGroups = null;

    final FilterGroupClickListener listener;
    FragmentActivity activity;

    public FilterGroupView(final FragmentActivity activity, final FilterGroupClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        setOnItemClickListener(this);
        setSelector(R.drawable.transparent);

        groups = groupProvider.groups;
        // The manager and the adapter start from the same catalog array; the adapter gets its own
        // ArrayList holding the same element references.
        FilterGroupManager.getInstance().setFilterGroups(groups);

        final ArrayList<FilterGroupInfo> tempGroups = new ArrayList<FilterGroupInfo>(Arrays.asList(groups));
        final FilterGroupAdapter adapter = new FilterGroupAdapter(tempGroups, getContext());
        setAdapter(adapter);

    }

    /**
     * Moves the selection to group: the previous group loses its chosen filter and its highlight,
     * then the new group's item turns blue. Item views are looked up by tag using the boxed
     * adapter index, so a view matches only if it carries that Integer as its tag; rows not found
     * are skipped. Passing the group that is already selected does nothing.
     */
    public final void selectGroup(final FilterGroupInfo group) {
        final FilterGroupAdapter adapter = (FilterGroupAdapter) getAdapter();
        if (adapter == null) {
            return;
        }
        if (group != adapter.selectedGroup) {
            if (adapter.selectedGroup != null) {
                final int pos = adapter.indexOf(adapter.selectedGroup);
                // Clearing the old group's chosen filter means that group shows no filter as
                // chosen when it is opened again.
                adapter.selectedGroup.setSelFilterInfo(null);
                final View itemView = findViewWithTag(pos);
                if (itemView != null)
                    itemView.setBackgroundResource(R.drawable.transparent);
            }

            adapter.selectedGroup = group;
            final View view = findViewWithTag(adapter.indexOf(adapter.selectedGroup));
            if (view != null)
                view.setBackgroundColor(getResources().getColor(R.color.blue));
        }

    }

    /**
     * Handed out through getFilterSelectListener, so another component can move the highlight here
     * when a filter is picked there. It only calls selectGroup.
     */
    private final FilterSelectListener filterSelectListener = new FilterSelectListener() {

        @Override
        public final void onFilterGroupSelected(final FilterGroupInfo group) {
            selectGroup(group);
        }
    };

    public final FilterSelectListener getFilterSelectListener() {
        return this.filterSelectListener;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final FilterGroupInfo group = (FilterGroupInfo) parent.getItemAtPosition(position);
        final FilterGroupView v = this;
        ImageLibrary.getInstance();
        "ImageFilterBaseView/onItemClick/position:".concat(String.valueOf(position));
        // Store entries do nothing here, and the listener is not notified.
        if (group.isStoreEntry()) {
            return;
        }
        if (group.isCloudData()) {
            // A cloud group with isSupport false gets a dialog whose positive button calls
            // AppInstallHelper.install. The tap goes no further.
            if (!group.isSupport()) {
                final AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                dlg.setTitle(R.string.tip);
                dlg.setMessage(R.string.gallevio_imagelib_filter_not_suppert_message);
                dlg.setNegativeButton(R.string.base_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                dlg.setPositiveButton(R.string.base_install, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        AppInstallHelper.install();
                    }
                });
                dlg.show();
                return;
            } else if (!FilterCacheUtils.isArchiveValid(group)) {
                if (!NetworkUtils.hasConnectedNetwork(activity)) {
                    NetworkUtils.showNoNetworkDialog(activity);
                    return;
                }

                // The listener is told only from onSuccess, after the archive path and filter list
                // are filled in. The return below stops the synchronous path from notifying with
                // an unloaded group.
                FilterGroupManager.getInstance().download(group, activity.getSupportFragmentManager(), new DownloadCallback() {

                    @Override
                    public final void onSuccess(final Object result) {
                        final String folder = (String) result;
                        final FilterGroupAdapter adapter = (FilterGroupAdapter) getAdapter();
                        // Stores the downloaded folder path and archive state on the group before
                        // its filters are loaded from that folder.
                        group.archieveState = 2;
                        group.archivesPath = folder;
                        FilterGroupManager.getInstance().removeDownloaded(group);
                        if (filterGroups != null)
                            adapter.setGroups(filterGroups);
                        adapter.notifyDataSetChanged();
                        group.setFilterInfoArray(FilterCacheUtils.loadFilterInfos(group));
                        if (group != null && v.listener != null) {
                            v.listener.onFilterGroupClicked(group);
                        }
                    }

                    @Override
                    public final void onFailure(final int errorCode, final Exception e) {
                        // On failure only a toast is shown; the group's fields and the listener
                        // are left untouched.
                        ToastUtil.show(activity, R.string.base_download_failed);
                    }
                });
                return;
            }
            // Cached archive: the filters are loaded synchronously from it before the listener
            // sees the group.
            group.setFilterInfoArray(FilterCacheUtils.loadFilterInfos(group));
        }
        // Non-cloud groups reach here directly, with whatever filter list they already hold.
        if (group != null && v.listener != null) {
            listener.onFilterGroupClicked(group);
        }
    }

    public final FilterGroupInfo getCurrentGroupInfo() {
        final FilterGroupAdapter adapter = (FilterGroupAdapter) getAdapter();
        if (adapter == null)
            return null;
        return adapter.selectedGroup;
    }

    /**
     * Replaces the adapter's groups with the given list and keeps that list for download
     * refreshes. The previous selection is matched by id, because selectedGroup may be an instance
     * from an older list. Only a match with a valid archive gets its filters loaded, inherits the
     * old chosen filter, becomes selected and is reported as ready. The loop does not stop at the
     * first match, so duplicate ids are each handled. groups must not be null.
     */
    public final void loadGroups(final FilterGroupList groups, final FilterGroupInfo selectedGroup, final OnFilterGroupReadyListener listener) {
        this.filterGroups = groups;
        final FilterGroupAdapter adapter = (FilterGroupAdapter) getAdapter();
        adapter.setGroups(filterGroups);
        final int count = groups.size();
        for (int i = 0; i < count; i++) {
            final FilterGroupInfo group = groups.get(i);
            if (selectedGroup != null) {
                if (selectedGroup.getId() == group.getId()) {
                    if (FilterCacheUtils.isArchiveValid(group)) {
                        group.setFilterInfoArray(FilterCacheUtils.loadFilterInfos(group));
                        group.setSelFilterInfo(selectedGroup.getSelFilterInfo());
                        selectGroup(group);
                        if (listener != null)
                            listener.onFilterGroupReady(group);
                    }
                }
            }
        }
        // Redraws once, after all groups have been processed.
        adapter.notifyDataSetChanged();
    }
}
