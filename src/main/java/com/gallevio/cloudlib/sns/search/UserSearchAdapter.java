/*
 * Shows the fragment's users as rows with an avatar and a nickname, reading the list from the
 * fragment on every call. A null list gives zero rows. Rows reuse convertView, and the fragment
 * loads each avatar into the row's image view.
 */
package com.gallevio.cloudlib.sns.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.baselib.common.ViewUtils;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;

final class UserSearchAdapter extends BaseAdapter {
    final UserSearchFragment fragment;

    UserSearchAdapter(UserSearchFragment userSearchFragment) {
        this.fragment = userSearchFragment;
    }

    @Override
    public final int getCount() {
        return fragment.users != null ? fragment.users.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return fragment.users != null ? fragment.users.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.cloudlib_user_search_list_item, null);
        }
        ImageView userImg = (ImageView) ViewUtils.findView(convertView, R.id.user_photo_img);
        TextView userNameTV = (TextView) ViewUtils.findView(convertView, R.id.user_name_tv);

        // A null entry leaves the row's image and name as they were.
        UserInfo user = (UserInfo) fragment.users.get(position);
        if (user != null) {
            // Avatar loading is handed to the fragment with the URL and the target view.
            fragment.loadAvatar(user.avatar, userImg);
            userNameTV.setText(user.nickname);
        }
        return convertView;
    }
}
