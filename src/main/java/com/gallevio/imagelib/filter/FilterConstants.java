package com.gallevio.imagelib.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.loader.ThumbnailProvider;
import com.gallevio.imagelib.loader.ThumbnailRequest;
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
    /** Makes the filters' icons when set; otherwise each filter's own drawable shows. */
    private ThumbnailProvider thumbnailProvider;

    public FilterConstants(FilterGroupInfo group, Context context) {
        this.group = group;
        this.context = context;
    }

    public void setThumbnailProvider(ThumbnailProvider provider) {
        thumbnailProvider = provider;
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

    /** An item: the filter's icon (id filter_icon, tagged with its category) over its title. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IFilterInfo info = getItem(position);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setId(R.id.filter_icon);
        icon.setTag(info.getCategory());
        if (thumbnailProvider != null) {
            icon.setImageBitmap(thumbnailProvider.loadBitmap(new ThumbnailRequest(info, 0, 0)));
        } else {
            icon.setImageDrawable(info.getDrawable(context));
        }
        if (info.getCategory() == selectedCategory) {
            icon.setBackgroundColor(context.getResources().getColor(R.color.blue));
        }
        item.addView(icon);
        TextView title = new TextView(context);
        title.setText(info.getTitle(context));
        title.setGravity(Gravity.CENTER);
        item.addView(title);
        return item;
    }
}
