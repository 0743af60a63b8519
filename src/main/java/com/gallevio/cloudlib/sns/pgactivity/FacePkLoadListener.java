package com.gallevio.cloudlib.sns.pgactivity;

import android.view.View;

import com.gallevio.cloudlib.sns.fackpk.FacePkStateListener;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;

/**
 * The picture load of one card of the vote page (the front card, or the back one): the spinner
 * while it loads, the load-failed text when it fails. Only the load of url counts.
 */
final class FacePkLoadListener implements FacePkStateListener {
    private final ActivitysVoteFragment fragment;
    private final boolean front;
    private final String url;

    FacePkLoadListener(ActivitysVoteFragment fragment, boolean front, String url) {
        this.fragment = fragment;
        this.front = front;
        this.url = url;
    }

    private VoteCardHolder card() {
        return (VoteCardHolder) (front ? fragment.frontCard : fragment.backCard).getTag();
    }

    @Override
    public boolean isAllowed(String tag) {
        return url != null && url.equals(tag);
    }

    @Override
    public void hidePanels() {
        MainBaseFragment.setViewVisibility(card().progressBar, View.GONE);
        MainBaseFragment.setViewVisibility(card().loadFailedView, View.GONE);
    }

    @Override
    public void showPanels() {
        MainBaseFragment.setViewVisibility(card().loadFailedView, View.GONE);
        MainBaseFragment.setViewVisibility(card().progressBar, View.VISIBLE);
    }

    @Override
    public void showFinished() {
        MainBaseFragment.setViewVisibility(card().progressBar, View.GONE);
        MainBaseFragment.setViewVisibility(card().loadFailedView, View.VISIBLE);
    }

    @Override
    public void onPageHidden() {
    }
}
