/*
 * Handles the result of deleting one comment and works through the rest of a multi-selection.
 * After each success it drops the comment from the sync manager, the fragment list and the
 * adapter, then asks the adapter for the next selected id. If one remains, it starts another
 * delete with a new instance of this callback and keeps the screen locked. When none remains, it
 * unlocks the list and refresh layout, hides progress and shows one success toast. A failure stops
 * the chain and unlocks the screen.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PostApi;

import java.util.Iterator;

import org.json.JSONObject;

final class DeleteCommentApiCallback extends ApiCallback {

    final PostCommentsListFragment fragment;
    final long commentId;

    DeleteCommentApiCallback(final PostCommentsListFragment fragment_, final long commentId_) {
        this.fragment = fragment_;
        this.commentId = commentId_;
    }

    @Override
    public final void onSuccess(final Object result) {
        final JSONObject object = (JSONObject) result;
        // Update sync manager
        SyncManager.getInstance().deleteComment(fragment.feed, commentId);
        if (fragment.isAlive()) {
            // Update list
            if (fragment.comments != null) {
                // An iterator lets the matched comment be removed during the loop; the loop stops
                // at the first match.
                for (final Iterator<CommentInfo> itr = fragment.comments.iterator(); itr.hasNext();) {
                    final CommentInfo info = itr.next();
                    if (info.id == commentId) {
                        fragment.adapter.removeComment(commentId);
                        itr.remove();
                        break;
                    }
                }
            }
            fragment.adapter.notifyDataSetChanged();

            // Delete next one comment
            final Long id_ = fragment.adapter.getFirstSelectedId();
            if (id_ == null) {
                // Remove title view
                if (fragment.titleView != null) {
                    fragment.removeTitleView();
                }
                // Progress is hidden and the toast shown only here, so a delete of several
                // comments gives one success message.
                fragment.progressBar.setVisibility(View.GONE);
                // Show toast only when delete complete
                ToastUtil.show(fragment.getActivity(), R.string.cloud_feed_delete_success);
                fragment.refreshLayout.setEnabled(true);
                // busy blocks the title bar buttons in the fragment's onClick, so it must be
                // cleared here or they stay inert.
                fragment.busy = false;
                fragment.listView.setEnabled(true);
            } else {
                // Update title view
                fragment.updateTitleView();

                // Delete the next comment
                fragment.busy = true;
                fragment.listView.setEnabled(false);
                fragment.refreshLayout.setEnabled(false);
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.progressBar.bringToFront();
                fragment.runTask(PostApi.deleteComment(fragment.feedType, fragment.feedId, fragment.feed.info.id, id_,
                        new DeleteCommentApiCallback(fragment, id_)), true);
            }
        }
    }

    @Override
    public final void onFailure(final int errorCode, final Exception e) {
        if (fragment.isAlive()) {
            fragment.refreshLayout.setEnabled(true);
            fragment.progressBar.setVisibility(View.GONE);
            ToastUtil.show(fragment.getActivity(), R.string.cloud_feed_delete_failed);
            fragment.busy = false;
            fragment.listView.setEnabled(true);
        }
    }
}
