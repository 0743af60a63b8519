/*
 * Builds and drives the header of a contest page: two tabs (top posts and the user's own work), an
 * upload progress list and an empty-state hint. createView inflates the header, restores the tab
 * and hint state kept in myWorkSelected and emptyShown, fills one progress row per upload task of
 * this contest and registers uploadListener with the shared UploadManager;
 * unregisterUploadListener removes that registration. Tab clicks go through onClick, which checks
 * login before opening the my-work tab and reports switches to the ContestTabListener. Upload
 * events from the manager come back through uploadListener into updateUploads, which adds or
 * refreshes rows found by their task id tag.
 */
package com.gallevio.cloudlib.sns.activity.contest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.view.OnStringItemClickListener;
import com.gallevio.baselib.view.PopupMenu;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;
import com.gallevio.cloudlib.sns.basepost.CommentDialog;
import com.gallevio.cloudlib.sns.upload.UploadListener;
import com.gallevio.cloudlib.sns.upload.UploadManager;
import com.gallevio.cloudlib.sns.upload.UploadTask;

import java.util.Collection;

public final class ContestTabPage implements View.OnClickListener {
    /**
     * Only upload tasks whose contestId equals this value get rows; tasks of other contests are
     * skipped in updateUploads.
     */
    long contestId;
    /**
     * Holds one ContestUploadProgressStatusView per task, tagged with the task id boxed as a Long,
     * which is how findViewWithTag finds the row again. Null until createView runs, and every
     * method that touches it checks for that first.
     */
    LinearLayout uploadLayout;
    View myWorkTab;
    ContestTabListener listener;
    private View.OnClickListener joinClickListener;
    private View topTab;
    private View emptyLayout;
    /**
     * Tab and hint state live in these flags as well as in the views, so a header rebuilt by a
     * later createView call comes back with the same tab selected and the hint in the same state.
     */
    private boolean myWorkSelected;
    /**
     * Set when showEmptyTips finds no upload rows, even while the top tab is selected, so the hint
     * can appear later when the user switches to my work.
     */
    private boolean emptyShown;

    ContestTabPage(long contestId, ContestTabListener listener, View.OnClickListener joinClickListener) {
        this.listener = listener;
        this.contestId = contestId;
        this.joinClickListener = joinClickListener;
    }

    final View createView(Context context, boolean contestOver, ViewGroup contestTabLayout) {
        View tabHeader = LayoutInflater.from(context).inflate(R.layout.cloudlib_contest_tab_header, contestTabLayout, false);
        topTab = tabHeader.findViewById(R.id.contest_tab1);
        myWorkTab = tabHeader.findViewById(R.id.contest_tab2);
        topTab.setSelected(!myWorkSelected);
        myWorkTab.setSelected(myWorkSelected);
        emptyLayout = tabHeader.findViewById(R.id.contest_mywork_empty_layout);
        // The hint and the upload list are made visible here only on the my-work tab; otherwise
        // they keep the visibility given in the layout.
        if (emptyShown && myWorkSelected) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        topTab.setOnClickListener(this);
        myWorkTab.setOnClickListener(this);

        TextView announce = (TextView) emptyLayout.findViewById(R.id.contest_mywork_empty_tips);
        View button = emptyLayout.findViewById(R.id.contest_mywork_join_btn);
        // A finished contest shows the over notice in gray and hides the join button; an open one
        // shows the join tips and the button, wired to the constructor's listener when one was
        // given.
        if (contestOver) {
            announce.setText(R.string.sns_activity_contest_join_tips_over);
            announce.setTextColor(announce.getResources().getColor(R.color.gray_text));
            button.setVisibility(View.GONE);
        } else {
            announce.setText(R.string.sns_activity_contest_join_tips);
            announce.setTextColor(announce.getResources().getColor(R.color.cloud_template_text_color));
            button.setVisibility(View.VISIBLE);
            if (joinClickListener != null) {
                button.setOnClickListener(joinClickListener);
            }
        }
        uploadLayout = (LinearLayout) tabHeader.findViewById(R.id.upload_layout);

        if (myWorkSelected) {
            uploadLayout.setVisibility(View.VISIBLE);
        }

        // uploadLayout must be assigned before this call, since updateUploads does nothing while
        // it is null. Each createView call adds the listener again, and unregisterUploadListener
        // is the only place that removes it.
        updateUploads(UploadManager.getInstance().getTasks());
        UploadManager.getInstance().addListener(uploadListener);

        return tabHeader;
    }

    /**
     * Marks the hint as wanted only when there are no upload rows; with rows present the call does
     * nothing. The hint becomes visible at once only on the my-work tab.
     */
    final void showEmptyTips() {
        if (uploadLayout != null && uploadLayout.getChildCount() == 0) {
            emptyShown = true;
            if (myWorkSelected && emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called when an upload row is added; clearing the flag keeps a later switch to my work from
     * bringing the hint back.
     */
    final void hideEmptyTips() {
        if (emptyShown) {
            emptyShown = false;
            if (myWorkSelected && emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posting to the tab's message queue runs the click later on the UI thread, and going through
     * onClick keeps the login check. Before createView, myWorkTab is null and the call does
     * nothing.
     */
    final void selectMyWorkTab() {
        if (myWorkTab != null) {
            myWorkTab.post(new Runnable() {
                @Override
                public final void run() {
                    ContestTabPage.this.onClick(myWorkTab);
                }
            });
        }
    }

    final void unregisterUploadListener() {
        UploadManager.getInstance().removeListener(uploadListener);
    }

    @Override
    public final void onClick(View v) {
        // Switching to top posts hides the upload list and hint but keeps emptyShown, so the hint
        // returns when my work is chosen again.
        if (v == topTab) {
            new StringBuilder("ActivityPage/").append(contestId).append("/TopPost");

            myWorkSelected = false;
            topTab.setSelected(true);
            if (myWorkTab != null) {
                myWorkTab.setSelected(false);
            }
            if (listener != null) {
                listener.onTabSwitched(true);
            }
            if (uploadLayout != null) {
                uploadLayout.setVisibility(View.GONE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        } else if (v == myWorkTab) {
            new StringBuilder("ActivityPage/").append(contestId).append("/MyWork");

            // Without login the selection stays as it was and only onLoginRequired is reported.
            if (!KeyboardUtil.isLoggedIn(v.getContext())) {
                if (listener != null) {
                    listener.onLoginRequired();
                }
                return;
            }
            myWorkSelected = true;
            myWorkTab.setSelected(true);
            if (topTab != null) {
                topTab.setSelected(false);
            }
            if (listener != null) {
                listener.onTabSwitched(false);
            }
            if (uploadLayout != null) {
                uploadLayout.setVisibility(View.VISIBLE);
            }
            // showEmptyTips checks the row count again, so the hint stays hidden if rows were
            // added in the meantime.
            if (emptyShown) {
                showEmptyTips();
            }
        }
    }

    /**
     * Walks every task from the manager and skips those of other contests. An existing row gets
     * its status and progress refreshed; a missing one is created, tagged, filled and appended,
     * and the empty hint is hidden. Rows are never removed here: only a confirmed delete or a
     * progress of 100 in uploadListener takes one out. Does nothing before createView.
     */
    public final void updateUploads(Collection<UploadTask> uploadTasks) {
        if (uploadLayout != null) {
            for (final UploadTask task : uploadTasks) {
                if (task.contestId != contestId) {
                    continue;
                }

                final long taskId = task.id;
                byte status = task.status;

                final ContestUploadProgressStatusView progressView = (ContestUploadProgressStatusView) uploadLayout.findViewWithTag(taskId);
                if (progressView == null) {
                    if (uploadLayout != null && task.contestId == contestId) {
                        final ContestUploadProgressStatusView view = new ContestUploadProgressStatusView(uploadLayout.getContext());
                        view.setTag(taskId);
                        view.setUploadStatus(status);
                        view.setProgress(task.getProgress());
                        view.setThumbnailView(task.thumbnail);
                        uploadLayout.addView(view);
                        hideEmptyTips();

                        // The refresh control restarts an upload: with no network it only shows
                        // the error, otherwise it drops the task from the manager and starts it
                        // again with the same task object. The more control opens a menu whose
                        // single entry is delete.
                        view.setViewClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int vId = v.getId();
                                if (vId == view.getRefreshId()) {
                                    if (!NetworkUtils.isNetworkAvailable(uploadLayout.getContext())) {
                                        NetworkUtils.showNetworkError(uploadLayout.getContext(), null);
                                    } else {
                                        UploadManager.getInstance().removeTask(task.id);
                                        UploadManager.startUpload(uploadLayout.getContext(), task);
                                    }
                                } else if (vId == R.id.contest_mywork_more) {
                                    PopupMenu menu = new PopupMenu(view.getContext(),
                                            new String[]{view.getResources().getString(R.string.cloud_delete)}, 0, 1);
                                    menu.setOnStringItemClickListener(new OnStringItemClickListener() {
                                        @Override
                                        public void onStringItemClick(int position, int id) {
                                            // Position 0 is the only entry, delete; it asks for
                                            // confirmation before removing the task from the
                                            // manager and its row from the list.
                                            switch (position) {
                                                case 0:
                                                    new CommentDialog(new CommentActionCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            UploadManager.getInstance().removeTask(task.id);
                                                            uploadLayout.removeView(view);
                                                            ToastUtil.show(AppContext.getContext(), R.string.cloud_feed_delete_success);
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    }).show(view.getContext(), R.string.sns_confirm, R.string.cloud_post_delete_message,
                                                            R.string.cloud_delete, R.string.cloud_cancel);
                                                    break;

                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    menu.show(v, (int) task.id);
                                }
                            }
                        });
                    }
                    // A newly built row already carries the current status and progress, so the
                    // refresh below is skipped for it.
                    continue;
                }

                progressView.setUploadStatus(status);
                progressView.setProgress(task.getProgress());
            }
        }
    }

    /**
     * onUploadEvent is ignored; the other three events reach rows either directly or through a
     * full updateUploads pass.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public final void onUploadEvent(FeedEvent feed) {
        }

        @Override
        public final void onUploadProgress(long id, int p, long total) {
            // Rows exist only for this contest's tasks, and updateUploads keeps to them.
            // If no row matches the id, for example the first progress event of a new task, a full
            // updateUploads pass creates it.
            boolean handled = false;
            if (uploadLayout != null) {
                ContestUploadProgressStatusView progressView = (ContestUploadProgressStatusView) uploadLayout.findViewWithTag(id);
                if (progressView != null) {
                    progressView.setUploadStatus(1);
                    progressView.setProgress(p);
                    handled = true;
                    // A progress of exactly 100 ends the row: it is removed right after being
                    // updated, and the listener is notified for that event.
                    if (p == 100) {
                        uploadLayout.removeView(progressView);
                        if (listener != null) {
                            listener.onUploadFinished();
                        }
                    }
                }
            }

            if (!handled) {
                updateUploads(UploadManager.getInstance().getTasks());
            }
        }

        @Override
        public final void onUploadsUpdated(boolean taskCleared) {
            updateUploads(UploadManager.getInstance().getTasks());
        }

        @Override
        public final void onUploadsCleared() {
            updateUploads(UploadManager.getInstance().getTasks());
        }
    };
}
