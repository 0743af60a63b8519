/*
 * Handles the result of a comment report. On success, if the fragment is alive, it leaves
 * selection mode, hides progress and shows a finished dialog with only an OK button. On failure it
 * hides progress and shows a toast.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;

import org.json.JSONObject;

final class ReportCommentApiCallback extends ApiCallback {

    /**
     * The fragment is reached through the ReportCommentCallback that sent the report.
     */
    final ReportCommentCallback callback;

    ReportCommentApiCallback(final ReportCommentCallback callback_) {
        this.callback = callback_;
    }

    @Override
    public final void onSuccess(final Object result) {
        final JSONObject object = (JSONObject) result;
        if (callback.fragment.isAlive()) {
            // Remove title view
            if (callback.fragment.titleView != null) {
                callback.fragment.removeTitleView();
            }
            callback.fragment.progressBar.setVisibility(View.GONE);
            // The finished dialog is shown with no action callback, so closing it does nothing
            // further.
            new CommentDialog(null).show(callback.fragment.getActivity(),
                    R.string.cloud_report_finished_title, R.string.cloud_report_finished_message, R.string.sns_ok, -1);
        }
    }

    @Override
    public final void onFailure(final int errorCode, final Exception e) {
        if (callback.fragment.isAlive()) {
            callback.fragment.progressBar.setVisibility(View.GONE);
            ToastUtil.show(callback.fragment.getActivity(), R.string.cloud_report_failed);
        }
    }
}
