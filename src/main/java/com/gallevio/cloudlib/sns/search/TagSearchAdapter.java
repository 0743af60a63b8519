/*
 * Shows the fragment's hashTags as text rows, reading the list from the fragment on every call, so
 * it reflects the list's current contents. A null list gives zero rows. Rows reuse convertView
 * when one is passed in.
 */
package com.gallevio.cloudlib.sns.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevio.baselib.common.ViewUtils;
import com.gallevio.cloudlib.R;

final class TagSearchAdapter extends BaseAdapter {
    final TagSearchFragment fragment;

    TagSearchAdapter(TagSearchFragment tagSearchFragment) {
        this.fragment = tagSearchFragment;
    }

    @Override
    public final int getCount() {
        return fragment.hashTags != null ? fragment.hashTags.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return fragment.hashTags != null ? fragment.hashTags.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the row layout's root layout_* attributes are not
            // applied.
            convertView = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.cloudlib_hashtag_search_list_item, null);
        }

        TextView hashTagTV = (TextView) ViewUtils.findView(convertView, R.id.hash_tag_tv);
        // Each entry must be a CharSequence for this cast to succeed.
        hashTagTV.setText((CharSequence) fragment.hashTags.get(position));

        return convertView;
    }
}
