package com.gallevio.baselib.common;

import android.os.Bundle;
import android.view.View;

/**
 * Turns view creation and ViewPager visibility hints into one pair of callbacks, onShowChanged and
 * onHidden, and records when each happened.
 */
public abstract class AbstractFragment extends CommonBaseFragment {
    private boolean viewCreated;
    private boolean firstShow;  //the first time this fragment is shown.
    private boolean userVisible;
    private boolean shown;
    private long startTimeMillis;
    private long endTimeMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstShow = true;
        userVisible = getUserVisibleHint();  //true unless a pager set or restored it false.
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // The visibility hint can arrive before the view exists, so a hint that came earlier is
        // acted on once the view is ready.
        if (userVisible) {  //for ViewPager
            if (firstShow) {
                firstShow = false;
                markShown();
                onShowChanged(true);
            } else {
                markShown();
                onShowChanged(false);
            }
            onUserVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // onHidden only follows a show, so it does not fire twice in a row from here.
        if (shown) {
            markHidden();
            onHidden();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before the view check so that onViewCreated can act on a hint that arrived first.
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated && isVisibleToUser) {
            if (firstShow) {
                firstShow = false;
                markShown();
                onShowChanged(true);
            } else {
                markShown();
                onShowChanged(false);
            }
        }
        if (!isVisibleToUser && shown) {
            markHidden();
            onHidden();
        }
        if (viewCreated) {
            onUserVisible(isVisibleToUser);
        }
    }

    private void markShown() {
        shown = true;
        startTimeMillis = System.currentTimeMillis();
    }

    private void markHidden() {
        shown = false;
        endTimeMillis = System.currentTimeMillis();
    }

    /**
     *
     * @return true if user is looking at this fragment(in case of using ViewPager), or
     *          view has been attached to window.
     */
    public final boolean isShown() {
        return shown;
    }

    /**
     *
     * @return true if this Fragment has not been shown yet
     */
    protected final boolean isFirstShow() {
        return firstShow;
    }

    /**
     *
     * @return the duration in seconds between the latest show and hide of this fragment.
     */
    protected final int getDurationSeconds() {
        // Rounded to the nearest second, e.g. 1500 ms gives 2. This is meaningful only after a
        // hide that follows the latest show.
        return Math.round((endTimeMillis - startTimeMillis) / 1000F);
    }

    /**
     * For devising the best way to report page become visible to the USER. Override this
     * method instead of onStart / onResume / setUserVisibleHint
     *
     * @param firstShow is this fragment shown for the first time
     */
    protected void onShowChanged(boolean firstShow) {
    }

    /**
     * You can implement this method instead of onStop / onPause / setUserVisibleHint
     */
    protected void onHidden() {
    }

    /** Whether the last visibility hint said the user can see this fragment. */
    public final boolean isUserVisible() {
        return userVisible;
    }

    /** Every visibility hint that arrives while the view exists, shown or hidden. */
    protected void onUserVisible(boolean visibleToUser) {
    }
}
