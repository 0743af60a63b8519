package com.gallevio.cloudlib.sns.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ActionCallback;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;

/**
 * The search screen: a search field in its title bar over two tabs, the users (UserSearchFragment)
 * and the tags (TagSearchFragment) that match the text when the keyboard's search key is
 * pressed. The field's clear button empties both. Until a word is searched, and again after an
 * empty search, the top users and trending tags (SearchPreFragment) lie over the tabs.
 */
public class SearchFragment extends MainBaseFragment implements SearchStartListener, ActionCallback {
    SearchTitleView titleView;
    ViewPager pager;
    UserSearchFragment usersFragment;
    TagSearchFragment tagsFragment;
    View preContainer;

    /** tab: 0 users, 1 tags. */
    public static SearchFragment newInstance(int tab) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createTitleBar(Context context) {
        titleView = new SearchTitleView(context);
        titleView.setEditMode();
        titleView.setBackClickListener(backClickListener);
        titleView.setStartSearchListenter(this);
        titleView.setClearListener(this);
        return titleView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudlib_fragment_search, container, false);
        pager = (ViewPager) view.findViewById(R.id.search_pager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return usersFragment = new UserSearchFragment();
                }
                return tagsFragment = new TagSearchFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    usersFragment = (UserSearchFragment) item;
                } else {
                    tagsFragment = (TagSearchFragment) item;
                }
                return item;
            }
        });
        pager.setCurrentItem(getArguments() != null ? getArguments().getInt("tab") : 0);
        view.findViewById(R.id.search_tab_users).setOnClickListener(v -> pager.setCurrentItem(0));
        view.findViewById(R.id.search_tab_hashtags).setOnClickListener(v -> pager.setCurrentItem(1));
        preContainer = view.findViewById(R.id.search_pre_container);
        if (getChildFragmentManager().findFragmentById(R.id.search_pre_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.search_pre_container, new SearchPreFragment()).commit();
        }
        return view;
    }

    /** The keyboard's search key: both tabs look the text up. */
    @Override
    public void onSearchStart() {
        String keyword = titleView.getSearchText().trim();
        setViewVisibility(preContainer, keyword.isEmpty() ? View.VISIBLE : View.GONE);
        if (usersFragment != null) {
            usersFragment.search(keyword);
        }
        if (tagsFragment != null) {
            tagsFragment.search(keyword);
        }
    }

    /** The clear button: an empty search. */
    @Override
    public void onAction() {
        titleView.setSearchText("");
        onSearchStart();
    }
}
