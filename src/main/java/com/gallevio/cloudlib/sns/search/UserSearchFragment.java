/*
 * Looks up users by a keyword and lists them, drawing avatars through loadAvatar. SearchFragment
 * calls search, and the keyword is kept so a search made before the view exists runs again in
 * onCreateView. Only the newest request stays pending: a new search cancels the old one, and both
 * callbacks clear request. show keeps the result in users and refreshes the adapter.
 */
package com.gallevio.cloudlib.sns.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.gallevio.cloudlib.sns.main.MainBaseFragment;

import java.util.List;

/**
 * The users whose nickname holds the keyword (PostApi.getUsersByName), a row each with avatar and
 * nickname (UserSearchAdapter). An empty keyword clears the list and asks nothing.
 */
public class UserSearchFragment extends MainBaseFragment {
    List<UserInfo> users;
    ListView listView;
    TextView emptyView;
    UserSearchAdapter adapter;
    private String keyword;
    private ApiRequest<UserInfoList> request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudlib_search_result_list, container, false);
        listView = (ListView) view.findViewById(R.id.search_result_list);
        emptyView = (TextView) view.findViewById(R.id.search_result_empty);
        emptyView.setText(R.string.cloud_no_account_found);
        adapter = new UserSearchAdapter(this);
        listView.setAdapter(adapter);
        if (keyword != null) {
            search(keyword);
        }
        return view;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        if (request != null) {
            request.cancel();
            request = null;
        }
        // Before onCreateView the keyword is only stored.
        if (adapter == null) {
            return;
        }
        // Unlike the tag search, the keyword is sent as given, with no "#" removed; null or empty
        // clears the list.
        if (TextUtils.isEmpty(keyword)) {
            show(null);
            return;
        }
        // A guest searches with an empty token and uid 0; signed in, the profile's token and uid
        // go along.
        ProfileInfo profile = ProfileManager.getInstance(getActivity()).getProfileInfo();
        request = PostApi.getUsersByName(profile != null ? profile.token : "", profile != null ? profile.selfInfo.uid : 0,
                false, keyword, new ApiCallback<UserInfoList>() {
                    @Override
                    public void onSuccess(UserInfoList result) {
                        request = null;
                        show(result);
                    }

                    @Override
                    public void onFailure(int code, Exception e) {
                        // On failure the list keeps what it showed and a network error appears.
                        request = null;
                        showError(R.string.cloud_sns_network_exception, false, true);
                    }
                });
        request.submit(this);
    }

    private void show(List<UserInfo> found) {
        users = found;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The no-accounts notice shows only for a non-null empty result; a cleared list (null)
            // hides it.
            setViewVisibility(emptyView, found != null && found.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    void loadAvatar(String url, ImageView view) {
        // Glide.with(this) ties the load to this fragment's lifecycle; the default avatar shows
        // until the bitmap arrives.
        Glide.with(this).load(url).asBitmap().placeholder(R.drawable.cloudlib_default_avatar).into(view);
    }
}
