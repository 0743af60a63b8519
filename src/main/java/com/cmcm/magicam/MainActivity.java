/*
 * Ten root screens are shown as pages of a MainViewPager through a FragmentPagerAdapter, and a
 * SlidingTabLayout bound to the pager shows their titles. PAGE_TITLES and PAGE_FRAGMENTS are
 * parallel arrays indexed by page position. A local login-success broadcast bumps signIns and
 * refreshes the adapter, which then drops the profile page and builds it anew under a new item id.
 * The receiver is registered in onCreate and unregistered in onDestroy, and back presses reach the
 * camera fragment first while its page is current.
 */
package com.cmcm.magicam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.gallevio.cloudlib.sns.login.SignUpRequest;
import com.gallevio.cloudlib.sns.main.MainViewPager;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.cloudlib.sns.usercenter.SlidingTabLayout;
import com.gallevio.imagelib.camera.CameraPreivewFragment;
import com.gallevio.imagelib.camera.ExitListener;

/**
 * The launcher screen: the root screens as pages of a pager that only the tab strip above it
 * turns.
 */
public class MainActivity extends AppCompatActivity implements ExitListener {

    /** The root screens in tab order: each tab's title and the fragment that shows its page. */
    static final int[] PAGE_TITLES = {com.gallevio.cloudlib.R.string.cloud_template_page_title,
            com.gallevio.cloudlib.R.string.cloud_feed_page_title,
            com.gallevio.cloudlib.R.string.explore_page_title,
            com.gallevio.cloudlib.R.string.notification_list_page_title,
            com.gallevio.cloudlib.R.string.cloud_template_favourite,
            com.gallevio.cloudlib.R.string.cloud_template_local,
            com.gallevio.imagelib.R.string.camera_page_title,
            com.gallevio.cloudlib.R.string.cloudlib_profile_page_title,
            com.gallevio.cloudlib.R.string.facepk_page_title,
            com.gallevio.cloudlib.R.string.sns_activities};
    /**
     * Must match PAGE_TITLES in length and order: getCount uses this array's length, so a fragment
     * without a matching title would make getPageTitle index past PAGE_TITLES.
     */
    static final Class<?>[] PAGE_FRAGMENTS = {com.gallevio.cloudlib.template.ui.TemplateFragment.class,
            com.gallevio.cloudlib.sns.feed.FeedListFragment.class,
            com.gallevio.cloudlib.sns.search.SearchRecommendPostFragment.class,
            com.gallevio.cloudlib.sns.notification.NotificationFragment.class,
            com.gallevio.cloudlib.template.ui.FavouriteFragment.class,
            com.gallevio.cloudlib.template.ui.LocalFragment.class,
            com.gallevio.imagelib.camera.CameraPreivewFragment.class,
            com.gallevio.cloudlib.sns.usercenter.MyProfileFragment.class,
            com.gallevio.cloudlib.sns.fackpk.FacePKFragment.class,
            com.gallevio.cloudlib.sns.activity.ActivitiesFragment.class};

    /** Sign-ins while the app runs: the Me page, which reads its user once, is made anew after each. */
    private int signIns;
    private final BroadcastReceiver signIn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Incremented before the refresh so that getItemId already returns the profile page's
            // new id when the adapter rebuilds it.
            signIns++;
            ((MainViewPager) findViewById(R.id.main_pager)).getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, so sign-ins are only counted while this
        // activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(signIn, new IntentFilter(SignUpRequest.ACTION_LOGIN_SUCCESS));
        MainViewPager pager = (MainViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(MainActivity.this, PAGE_FRAGMENTS[position].getName());
            }

            @Override
            public int getCount() {
                return PAGE_FRAGMENTS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter finds a page's existing fragment by its item id, so a
                // changed id forces getItem to build a new one; for the profile page at position
                // 7, the ids run 7, 107, 207 after 0, 1 and 2 sign-ins, while every other page
                // keeps its position as its id.
                return PAGE_FRAGMENTS[position] == MyProfileFragment.class ? position + 100L * signIns : position;
            }

            @Override
            public int getItemPosition(Object page) {
                // POSITION_NONE makes the pager remove the profile fragment on
                // notifyDataSetChanged, and every other page stays in place.
                return page instanceof MyProfileFragment ? POSITION_NONE : POSITION_UNCHANGED;
            }
        });
        ((SlidingTabLayout) findViewById(R.id.main_tabs)).setViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signIn);
        super.onDestroy();
    }

    /** Back on the camera page goes to the camera first (its result panel, then its exit dialog). */
    @Override
    public void onBackPressed() {
        MainViewPager pager = (MainViewPager) findViewById(R.id.main_pager);
        // The fragment manager can hold the camera fragment while another tab is showing, so the
        // current page is checked as well; a true result from the camera's onBackPressed means it
        // handled the press.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraPreivewFragment && PAGE_FRAGMENTS[pager.getCurrentItem()] == CameraPreivewFragment.class
                    && ((CameraPreivewFragment) f).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /** Leaving from the camera's exit dialog closes the app. */
    @Override
    public void onExit(boolean saved) {
        finish();
    }
}
