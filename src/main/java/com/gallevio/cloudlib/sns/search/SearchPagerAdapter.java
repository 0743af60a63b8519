/*
 * Supplies the two search tabs to a ViewPager. Position 0 is the user results list and position 1
 * the hashtag results list, each a SearchPostListFragment built with a flag of true or false. The
 * fragments are stored back on the owning SearchPreFragment, so later getItem calls and that
 * fragment share the same instances.
 */
package com.gallevio.cloudlib.sns.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class SearchPagerAdapter extends FragmentPagerAdapter {

    final SearchPreFragment preFragment;

    public SearchPagerAdapter(SearchPreFragment searchPreFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.preFragment = searchPreFragment;
    }

    @Override
    public final Fragment getItem(int i) {
        switch (i) {
            case 0:
                // Each fragment is created only on the first request; a field already set is
                // returned as is.
                if (this.preFragment.usersFragment == null) {
                    this.preFragment.usersFragment = SearchPostListFragment.newInstance(true);
                }
                return this.preFragment.usersFragment;
            case 1:
                if (this.preFragment.hashtagsFragment == null) {
                    this.preFragment.hashtagsFragment = SearchPostListFragment.newInstance(false);
                }
                return this.preFragment.hashtagsFragment;
            default:
                return null;
        }
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        switch (i) {
            case 0:
                return "USERS";
            case 1:
                return "HASHTAGS";
            default:
                return super.getPageTitle(i);
        }
    }
}
