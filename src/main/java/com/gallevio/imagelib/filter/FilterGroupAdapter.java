/*
 * Adapts a private copy of a group list to centred TextViews. setGroups replaces the copy's
 * contents, and a null list leaves it empty. Changes made later to the caller's list are not seen.
 * getView writes each group's name (empty when null) and tags the view with its position. It
 * paints the selected group blue; any other group gets its own name colour, or no background when
 * that colour is 0.
 */
package com.gallevio.imagelib.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter-group strip: one item per group (its name on its colour), tagged with its position;
 * selectedGroup is the group whose filters show.
 */
public class FilterGroupAdapter extends BaseAdapter {
    private final Context context;
    private final List<FilterGroupInfo> groups = new ArrayList<>();
    public FilterGroupInfo selectedGroup;

    public FilterGroupAdapter(List<FilterGroupInfo> groups, Context context) {
        this.context = context;
        setGroups(groups);
    }

    public void setGroups(List<FilterGroupInfo> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    /**
     * Matches by the groups' equals and gives -1 when the group is not in the copy.
     */
    public int indexOf(FilterGroupInfo group) {
        return groups.indexOf(group);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public FilterGroupInfo getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        FilterGroupInfo group = getItem(position);
        String name = group.getNameText(context);
        view.setText(name == null ? "" : name);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 8, 16, 8);
        // The position tag is rewritten on each call because views are reused across rows.
        view.setTag(position);
        // This is an identity comparison, so an equal but different instance of the selected group
        // is not painted blue.
        if (group == selectedGroup) {
            view.setBackgroundColor(context.getResources().getColor(com.gallevio.imagelib.R.color.blue));
        } else {
            int color = group.getNameBgColor(context);
            // The background is cleared first so that a reused view loses its blue when this
            // group's colour is 0.
            view.setBackgroundColor(0);
            if (color != 0) {
                view.setBackgroundColor(color);
            }
        }
        return view;
    }
}
