/*
 * Searches users by keyword and lists them for picking one. The host sets the listener, the
 * embedded flag and the keyword before the view is made, and onCreateView then starts the first
 * search. Each search cancels the request still out, and its callback drops answers from older
 * searches by comparing a captured number with searchCount. The users list backs the adapter and
 * is replaced only on a successful answer. onComplete hides the spinner and tells the listener
 * whether any user is listed, and a tap hands the user's name and nickname to it.
 */
package com.gallevio.cloudlib.upload;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.UserInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of users whose nickname holds a keyword (the server's user/by_name), for an @mention.
 * Embedded, it lies over part of another screen; a tap on a user goes to its UserSearchListener.
 */
public class UserSearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final List<UserInfo> users = new ArrayList<>();
    private UserSearchListener listener;
    private boolean embedded;
    private String keyword;
    private ApiRequest<UserInfoList> request;
    private ListView listView;
    private View progress;
    /** Counts searches, so that only the last one's answer is shown. */
    private int searchCount;

    /**
     * Reads straight from users, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public UserInfo getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The user's uid serves as the row id.
            return users.get(position).uid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, and inflates a new one otherwise.
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cloudlib_user_search_list_item, parent, false);
            UserInfo user = getItem(position);
            ((TextView) row.findViewById(R.id.user_name_tv)).setText(user.nickname);
            // Glide is tied to this fragment, so its loads follow the fragment's lifecycle; the
            // default avatar shows until the picture arrives.
            Glide.with(UserSearchFragment.this).load(user.avatar).asBitmap()
                    .placeholder(R.drawable.cloudlib_default_avatar).dontAnimate()
                    .into((ImageView) row.findViewById(R.id.user_photo_img));
            return row;
        }
    };

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setListener(UserSearchListener listener) {
        this.listener = listener;
    }

    /** The keyword searched once the list is shown. */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudlib_user_search_list, container, false);
        listView = (ListView) view.findViewById(R.id.user_search_list);
        progress = view.findViewById(R.id.user_search_progress);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Lying over another screen, the list takes the touches that would reach that screen.
        view.setClickable(embedded);
        // A keyword set before the view existed is searched now that the list and the spinner
        // exist.
        if (keyword != null) {
            search(keyword);
        }
        return view;
    }

    public void showLoading() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /** Replaces the list with the users matching keyword; an earlier search still running is dropped. */
    public void search(String keyword) {
        this.keyword = keyword;
        cancel();
        showLoading();
        // Example: searches for al and then ali take numbers 1 and 2. If the answer for al arrives
        // last, 1 differs from searchCount 2 and that answer is ignored.
        final int thisSearch = ++searchCount;
        ProfileInfo profile = ProfileManager.getInstance(getActivity()).getProfile();
        // With no profile, the search goes out with an empty token and uid 0.
        String token = profile != null ? profile.token : "";
        long uid = profile != null && profile.selfInfo != null ? profile.selfInfo.uid : 0;
        request = PostApi.getUsersByName(token, uid, false, keyword, new ApiCallback<UserInfoList>() {
            @Override
            public void onSuccess(UserInfoList result) {
                if (thisSearch != searchCount) {
                    return;
                }
                users.clear();
                users.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                if (thisSearch != searchCount) {
                    return;
                }
                // Only the newest search clears request, so a stale completion cannot drop the
                // reference to the running one.
                request = null;
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onSearchFinished(!users.isEmpty());
                }
            }
        }).submit(this);
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes users directly, because the adapter shows them in the same order.
        UserInfo user = users.get(position);
        if (listener != null) {
            listener.onUserSelected(user.name, user.nickname);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the running request when the views it updates go away.
        cancel();
        super.onDestroyView();
    }
}
