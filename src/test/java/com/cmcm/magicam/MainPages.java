package com.cmcm.magicam;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test rule: starts MainActivity as a launcher would, shows one of its pages by the page's fragment
 * class, and destroys the activities it started when the test ends, so that their pages stop
 * listening to the app-wide managers (uploads, sync) before the next test.
 */
public class MainPages extends ExternalResource {
    private final List<ActivityController<MainActivity>> started = new ArrayList<ActivityController<MainActivity>>();

    public MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** Shows the page of the given fragment class and returns its fragment. */
    public static <T extends Fragment> T show(MainActivity activity, Class<T> page) {
        int index = Arrays.asList(MainActivity.PAGE_FRAGMENTS).indexOf(page);
        if (index < 0) {
            throw new AssertionError("no page " + page.getSimpleName());
        }
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(index);
        ShadowLooper.shadowMainLooper().idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) {
                return page.cast(f);
            }
        }
        throw new AssertionError("page " + page.getSimpleName() + " not shown");
    }

    @Override
    protected void after() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }
}
