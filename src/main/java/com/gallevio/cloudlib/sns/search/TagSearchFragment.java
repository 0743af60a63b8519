/*
 * Looks up tags for a keyword and lists them; SearchFragment calls search, and the keyword is kept
 * so that a search made before the view exists runs again in onCreateView. Only the newest request
 * stays pending: a new search cancels the old one, and both callbacks clear request. show keeps
 * the result in hashTags and refreshes the adapter.
 */
package com.gallevio.cloudlib.sns.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.topic.TopicGridFragment;

import java.util.List;

/**
 * The tags that begin with the keyword (PostApi.searchTags), most used first (TagSearchAdapter);
 * a tag opens its topic page. An empty keyword clears the list and asks nothing.
 */
public class TagSearchFragment extends MainBaseFragment implements AdapterView.OnItemClickListener {
    List<String> hashTags;
    ListView listView;
    TextView emptyView;
    TagSearchAdapter adapter;
    private String keyword;
    private ApiRequest<List<String>> request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudlib_search_result_list, container, false);
        listView = (ListView) view.findViewById(R.id.search_result_list);
        emptyView = (TextView) view.findViewById(R.id.search_result_empty);
        emptyView.setText(R.string.cloud_no_hash_tag_found);
        adapter = new TagSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (keyword != null) {
            search(keyword);
        }
        return view;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Cancelling first leaves only the newest keyword's request pending, so an older answer
        // cannot follow a newer one.
        if (request != null) {
            request.cancel();
            request = null;
        }
        // Before onCreateView the keyword is only stored.
        if (adapter == null) {
            return;
        }
        // One leading "#" is dropped: "#cat" searches "cat", and "#" alone counts as empty.
        String tag = keyword == null ? "" : keyword.replaceFirst("^#", "");
        if (TextUtils.isEmpty(tag)) {
            show(null);
            return;
        }
        request = PostApi.searchTags(tag, new ApiCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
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

    private void show(List<String> found) {
        hashTags = found;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The no-tags notice shows only for a non-null empty result; a cleared list (null)
            // hides it.
            setViewVisibility(emptyView, found != null && found.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicGridFragment topic = new TopicGridFragment();
        // The topic page gets the tag with any leading "#" removed.
        topic.setQuery(hashTags.get(position).replaceFirst("^#", ""), "Search_[tag]_Page");
        showFragment(topic, true);
    }
}
