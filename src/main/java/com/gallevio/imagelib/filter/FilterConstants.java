package com.gallevio.imagelib.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

import java.util.List;

/**
 * The filter list of one group (icon and title per filter), and the shared filter selection.
 */
public class FilterConstants extends BaseAdapter {
    /** The category of the bundled groups' "Original" entry. */
    public static final int CATEGORY_DEFAULT = 1;
    /** The category of a downloaded group's "Original" entry. */
    public static final int CATEGORY_CAMERA = 1024;
    /** The category of the filter chosen last, shared by the camera's lists. */
    public static int selectedCategory = CATEGORY_DEFAULT;

    private final Context context;
    private FilterGroupInfo group;

    public FilterConstants(FilterGroupInfo group, Context context) {
        this.group = group;
        this.context = context;
    }

    public FilterGroupInfo getGroup() {
        return group;
    }

    public FilterGroupInfo getGroupInfo() {
        return group;
    }

    public void setGroupInfo(FilterGroupInfo group) {
        this.group = group;
    }

    /** The group's filters; an empty array when it has none. */
    public IFilterInfo[] getFilters() {
        List<IFilterInfo> list = group == null ? null : group.getFilterInfoList();
        return list == null ? new IFilterInfo[0] : list.toArray(new IFilterInfo[0]);
    }

    @Override
    public int getCount() {
        return getFilters().length;
    }

    @Override
    public IFilterInfo getItem(int position) {
        return getFilters()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        IFilterInfo info = getItem(position);
        view.setText(info.getTitle(context));
        view.setGravity(Gravity.CENTER);
        Drawable icon = info.getDrawable2(context);
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        view.setSelected(info.getCategory() == selectedCategory);
        return view;
    }
}
