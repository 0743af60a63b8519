package com.gallevio.cloudlib.sns.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;

/**
 * Search before a word is searched: the top users and the trending tags (SearchPostListFragment),
 * on two tabs that SearchPagerAdapter fills and titles. A tapped user or tag opens over it.
 */
public class SearchPreFragment extends MainBaseFragment {
    SearchPostListFragment usersFragment;
    SearchPostListFragment hashtagsFragment;
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudlib_search_pre, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);
        SearchPagerAdapter adapter = new SearchPagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(adapter);
        int[] tabs = { R.id.tab_users, R.id.tab_hashtags };
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            TextView tabView = (TextView) view.findViewById(tabs[i]);
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(v -> selectTab(tab));
        }
        return view;
    }

    /** Shows tab 0, the top users, or 1, the trending tags. */
    public void selectTab(int tab) {
        pager.setCurrentItem(tab);
    }
}
