/*
 * Shows a post's comments in a bottom-stacked list with an input box for new ones, and holds the
 * state shared by every listener and callback in this package. setFeed must be called before the
 * view is built, because onCreateView builds the adapter over the list setFeed copies. onResume
 * then starts the first full reload through loadComments. Sending adds a local pending row at once
 * and posts it in the background, while selected rows switch the title bar to delete, report and
 * mention actions. The loading and busy flags keep loads and delete chains from overlapping.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.CommentState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.CommentList;
import com.gallevio.baselib.stats.ActionStats;
import com.gallevio.baselib.stats.CommentStats;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshLayout2;
import com.gallevio.cloudlib.upload.UserSearchFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostCommentsListFragment extends MainBaseFragment implements View.OnClickListener {

    ProgressBar progressBar;
    SwipeRefreshLayout2 refreshLayout;
    ListView listView;
    EditText inputEdit;
    FrameLayout nameListContainer;
    /**
     * Non-null only while the embedded mention search is shown. The input watcher or handler
     * creates it when needed, and dismissUserSearch sets it back to null.
     */
    UserSearchFragment userSearchFragment;
    ImageView sendIcon;

    CommentListAdapter adapter;
    /**
     * Set in onCreate only when logged in, otherwise null; updateTitleView and isOwnFeed check for
     * that.
     */
    UserInfo currentUser;
    private ProfileInfo profileInfo;

    long feedId;
    String feedType;
    PostItem feed;
    /**
     * The copy of the feed's comments that the adapter shows. Callbacks clear and refill it in
     * place rather than replacing it, so the adapter keeps the same list.
     */
    List<CommentInfo> comments;

    /**
     * firstLoad makes onResume start loadComments only once per fragment instance.
     * autoShowKeyboard asks for the keyboard on resume.
     */
    private boolean firstLoad, autoShowKeyboard;
    /**
     * loading is true while a post reload or page fetch runs; busy is true while a delete chain
     * runs.
     */
    boolean loading, busy;
    /**
     * Non-null while the selection title bar replaces the normal one; onBackPressed and the
     * callbacks use this to tell whether selection mode is on.
     */
    View titleView;

    /**
     * References to the running reload and page fetch; their callbacks set them back to null when
     * done.
     */
    ApiRequest<PostItem> refreshTask;
    ApiRequest<CommentList> loadMoreTask;

    /**
     * One handler for each fragment, which delivers the debounced mention searches posted by the
     * input watcher.
     */
    final Handler handler = new CommentsHandler(this);

    /**
     * Copies feed.comments into a new list, so the list can be edited without changing the feed's
     * own list until a load rebuilds it. feed must not be null here.
     */
    public final void setFeed(String type, long feedId, boolean shouldShowKeyboard, PostItem feed) {
        this.feedType = type;
        this.feedId = feedId;
        this.autoShowKeyboard = shouldShowKeyboard;
        this.feed = feed;
        comments = new ArrayList<>();
        if (feed.comments != null) {
            comments.addAll(feed.comments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cloudlib_feed_comments_list, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.feed_comments_progress);
        refreshLayout = (SwipeRefreshLayout2) view.findViewById(R.id.feed_comments_refreshlayout);
        nameListContainer = (FrameLayout) view.findViewById(R.id.feed_comments_namelist);
        // The title bar height becomes the top margin of both the name list and the refresh
        // layout, so neither sits under the title bar.
        final int margin;
        ((ViewGroup.MarginLayoutParams) nameListContainer
                .getLayoutParams()).topMargin = margin = this.getTitleBarHeight();
        ((ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams()).topMargin = margin;
        setupRefreshLayout(refreshLayout, true, true);
        refreshLayout.setOnRefreshListener(new CommentsRefreshCallback(this));
        refreshLayout.setOnLoadingMoreListener(new CommentsLoadMoreCallback(this));
        listView = (ListView) view.findViewById(R.id.feed_comments_list);
        // Normal transcript mode plus stacking from the bottom keeps the newest rows at the bottom
        // and follows new rows while the list is at its end.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setStackFromBottom(true);
        inputEdit = (EditText) view.findViewById(R.id.feed_comments_submit_content);
        sendIcon = (ImageView) view.findViewById(R.id.feed_comments_submit_icon);
        sendIcon.setOnClickListener(this);

        // A freshly inflated list view has no adapter, so a new adapter is built over comments and
        // the list scrolled to its last row.
        if (adapter == null || listView.getAdapter() == null) {
            adapter = new CommentListAdapter(this, comments, new CommentItemCallbackImpl(this));
            listView.setAdapter(adapter);
            listView.setSelection(adapter.getCount() - 1);
        }
        // The adapter itself handles row clicks and long clicks.
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
        listView.setOnScrollListener(new CommentsScrollListener(this));
        inputEdit.addTextChangedListener(new CommentInputWatcher(this));
        inputEdit.setOnEditorActionListener(new CommentEditorActionListener(this));

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentUser comes from the stored profile only for a logged-in user, and stays null
        // otherwise.
        if (KeyboardUtil.isLoggedIn(getActivity())) {
            profileInfo = ProfileManager.getInstance(getActivity()).getProfileInfo();
            currentUser = profileInfo.selfInfo;
        }
        firstLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adjust-resize shrinks the window when the keyboard opens, so the input box stays visible
        // above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clearing focus keeps the keyboard from opening on resume unless autoShowKeyboard asks
        // for it below.
        inputEdit.clearFocus();
        final KeyguardManager km = (KeyguardManager) getActivity().getApplicationContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        boolean phoneIsLocked = false;
        if (km == null) {
            phoneIsLocked = false;
        } else if (Build.VERSION.SDK_INT >= 16) {
            phoneIsLocked = km.isKeyguardLocked();
        } else {
            phoneIsLocked = km.inKeyguardRestrictedInputMode();
        }

        if (autoShowKeyboard) {
            // While the phone is locked the flag stays set, so the keyboard is requested again on
            // the next resume after unlocking.
            if (!phoneIsLocked) {
                autoShowKeyboard = false;
            }
            inputEdit.setFocusable(true);
            inputEdit.requestFocus();
            final InputMethodManager lManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (lManager != null) {
                lManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        // Only the first resume starts the load; later resumes keep the current list.
        if (firstLoad) {
            firstLoad = false;
            refreshLayout.setLoadingMore(true);
            loadComments();
        }

        // A stats report is sent on every resume, not only the first.
        CommentStats.report(feed, (byte) 1);
    }

    @Override
    public final View createTitleBar(Context context) {
        final TitleBarView titleBar = new TitleBarView(context);
        titleBar.setTitleName(context.getString(R.string.cloud_comments_tittle));
        titleBar.setBackClickListener(backClickListener);
        return titleBar;
    }

    final void removeTitleView() {
        // The normal title bar is put back before titleView is nulled and the adapter's selection
        // cleared, so the screen leaves selection mode fully.
        setTitleView(createTitleBar(getActivity()), this);
        titleView = null;
        adapter.clearSelection();
    }

    // Shows the selection title bar with the actions allowed for the selected comments
    final void updateTitleView() {
        if (adapter != null && currentUser != null) {
            // The selection title bar is inflated once and reused until removeTitleView clears it.
            if (titleView == null) {
                titleView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.cloudlib_feed_comments_title_view, null);
                titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.main_title_height)));
                setTitleView(titleView, this);
            }
            final TextView closeBtn = (TextView) titleView.findViewById(R.id.feed_comments_title_close);
            final TextView contentView = (TextView) titleView.findViewById(R.id.feed_comments_title_content);
            final TextView deleteBtn = (TextView) titleView.findViewById(R.id.feed_comments_title_delete);
            final TextView reportBtn = (TextView) titleView.findViewById(R.id.feed_comments_title_report);
            final TextView atBtn = (TextView) titleView.findViewById(R.id.feed_comments_title_at);
            // While a load runs, the action buttons are hidden and this call sets no click
            // listeners.
            if (loading) {
                deleteBtn.setVisibility(View.GONE);
                reportBtn.setVisibility(View.GONE);
                atBtn.setVisibility(View.GONE);
            } else {
                closeBtn.setOnClickListener(this);
                deleteBtn.setOnClickListener(this);
                reportBtn.setOnClickListener(this);
                atBtn.setOnClickListener(this);
                final int totalCount = adapter.getSelectedCount();
                // An empty selection leaves selection mode rather than showing a count of 0.
                if (totalCount == 0) {
                    removeTitleView();
                    return;
                }
                contentView.setText(Integer.toString(totalCount));
                final int ownCount = adapter.getSelectedCountByUser(currentUser.uid);
                final boolean isOwnFeed = isOwnFeed();
                final boolean isSingle = (totalCount == 1);
                // Example: on one's own post with 3 selected, 1 of them one's own, the count and
                // Delete show while Report and mention hide. On someone else's post with 1
                // selected comment by another user, the count and Delete hide while Report and
                // mention show.
                final boolean isAll = (ownCount == totalCount);
                final boolean hasOwn = (ownCount > 0);
                contentView.setVisibility(isOwnFeed ? View.VISIBLE : View.GONE);
                deleteBtn.setVisibility(isOwnFeed || isAll ? View.VISIBLE : View.GONE);
                if (!hasOwn && isSingle) {
                    // The selected comment is stored as the button's tag, so the report branch of
                    // onClick can read it back.
                    reportBtn.setTag(adapter.getSelectedComment());
                    reportBtn.setVisibility(View.VISIBLE);
                } else {
                    reportBtn.setVisibility(View.GONE);
                }
                atBtn.setVisibility((isOwnFeed || isSingle) && !hasOwn ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Back closes the mention search first, then selection mode, and only then leaves the
        // screen; the first two return true to keep the screen open.
        boolean result = true;
        if (isAlive()) {
            hideKeyboard();
        }

        if (userSearchFragment != null) {
            dismissUserSearch();
        } else if (titleView != null) {
            removeTitleView();
        } else {
            if (getActivity() != null && getActivity().getWindow() != null) {
                // Hiding the keyboard state and switching to pan mode before leaving stops the
                // adjust-resize set in onResume from carrying over.
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            result = super.onBackPressed();
        }

        return result;
    }

    final void hideKeyboard() {
        final InputMethodManager lManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (lManager != null) {
            lManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    final void dismissUserSearch() {
        // Removing the pending 161 message stops the handler from recreating the search fragment
        // after it has been dismissed.
        if (handler != null) {
            handler.removeMessages(161);
        }
        if (userSearchFragment != null) {
            userSearchFragment.cancel();
            // The search request is cancelled before the fragment is removed and the field nulled,
            // so the watcher and handler know to create a new one.
            getChildFragmentManager().beginTransaction().remove(userSearchFragment).commit();
            userSearchFragment = null;
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.feed_comments_submit_icon) {
            submitComment();
        } else if (id == R.id.feed_comments_submit_content) {
            // Clicks on the input field need no handling
        } else if (id == R.id.feed_comments_title_close) {
            // Selection mode cannot be left while a delete chain runs.
            if (!busy) {
                removeTitleView();
            }
        } else if (id == R.id.feed_comments_title_delete) {
            // Only the first selected id goes to the dialog; after each success,
            // DeleteCommentApiCallback fetches the next one from the adapter.
            final Long id_ = adapter.getFirstSelectedId();
            if (!busy && id_ != null) {
                final long commentId = id_;
                final Resources resources = getActivity().getResources();
                final int count = adapter.getSelectedCount();
                final String title = resources.getString(R.string.sns_confirm);
                final String message;
                // A single comment gets the singular message, and several get the plural one with
                // the count, for example 3.
                if (count == 1) {
                    message = resources.getString(R.string.cloud_comments_delete_message);
                } else {
                    message = resources.getString(R.string.cloud_comments_delete_message_multiple,
                            Integer.valueOf(count));
                }
                final String positiveText = resources.getString(R.string.cloud_delete);
                final String negativeText = resources.getString(R.string.cloud_cancel);
                final CommentDialog dialog = new CommentDialog(new DeleteCommentCallback(this, commentId));
                final FragmentActivity activity = getActivity();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(true);
                if (title != null) {
                    builder.setTitle(title);
                }
                if (message != null) {
                    builder.setMessage(message);
                }
                if (positiveText != null) {
                    builder.setPositiveButton(positiveText, new CommentDialogPositiveListener(dialog));
                }
                if (negativeText != null) {
                    builder.setNegativeButton(negativeText, new CommentDialogNegativeListener(dialog));
                }
                if (0 != 0) {
                    builder.setNeutralButton(null, new CommentDialogNeutralListener(dialog));
                }
                final AlertDialog alertDialog = builder.create();
                // The dialog can be dismissed by back or an outside touch as well as the cancel
                // button.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        } else if (id == R.id.feed_comments_title_report) {
            if (!busy) {
                final Object tag = v.getTag();
                if (tag instanceof CommentInfo) {
                    final CommentInfo comment = (CommentInfo) tag;
                    // The report dialog passes the comment's id and text to ReportCommentCallback,
                    // which sends them on confirm.
                    new CommentDialog(new ReportCommentCallback(this, comment.id, comment.content)).show(
                            getActivity(), R.string.cloud_report_title, R.string.cloud_report_message,
                            R.string.sns_confirm, R.string.cloud_cancel);
                }
            }
        } else if (id == R.id.feed_comments_title_at) {
            if (!busy) {
                CommentStats.report(feed, (byte) 12);
                final Editable editable = inputEdit.getEditableText();
                final Pattern p = Pattern.compile("@\\w+");
                final Matcher m = p.matcher(editable.toString());
                final HashSet<String> fullNameList = new HashSet<String>();
                while (m.find()) {
                    fullNameList.add(m.group().substring(1));
                }
                // The adapter builds the mention text from the selection. It is inserted at the
                // cursor, or appended when the cursor is at the end or has no valid position.
                final String selectedUserCode = adapter.getMentionText();
                final int selectionStart = inputEdit.getSelectionStart();
                if (selectionStart >= 0 && selectionStart < editable.length()) {
                    editable.insert(selectionStart, selectedUserCode);
                } else {
                    editable.append(selectedUserCode);
                }
                // Selection mode ends once the mention is inserted.
                removeTitleView();
            }
        }
    }

    final void submitComment() {
        final String content = inputEdit.getText().toString();
        // Blank or whitespace-only input is ignored, and the box keeps its text.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        // The box is cleared before posting, and the input watcher switches the send icon back to
        // its empty image.
        inputEdit.setText(null);

        final long submitTime = System.currentTimeMillis();
        final CommentInfo info = new CommentInfo();
        info.user = currentUser;
        info.content = content;
        // The submit time serves as both id and time of the pending row. PostCommentApiCallback
        // gets the same value, so the adapter can match the server's reply to this row.
        info.id = submitTime;
        info.time = submitTime;
        info.state = CommentState.OWNED;
        adapter.addComment(info);
        // The list scrolls to the new row so the pending comment is in view.
        listView.setSelection(adapter.getCount() - 1);

        Long.valueOf(1L);
        CloudConfig.getInstance();
        getActivity();
        Long.valueOf(1L);
        postComment(submitTime, content);
        ActionStats.getInstance().record(12);
        CommentStats.report(feed, (byte) 10);
    }

    /**
     * Also called by the item callback's resend with the row's original submit time, so the retry
     * updates the same pending row.
     */
    void postComment(final long submitTime, final String content) {
        runTask(PostApi.postComment(feedType, feedId, feed.info.id, content,
                new PostCommentApiCallback(this, submitTime)), true);
    }

    final void loadComments() {
        if (isAlive()) {
            // Only one load runs at a time, and it needs feed.info for the post id. When a load is
            // skipped, the load-more spinner started by onResume or the gesture is stopped here.
            if (!loading && feed != null && feed.info != null) {
                loading = true;
                refreshTask = PostApi.getPost(feedType, feedId, feed.info.id, new FeedRefreshApiCallback(this));
                // prepare is called on the request before it is executed.
                refreshTask.prepare();
                runTask(refreshTask, false);
            } else if (refreshLayout.isLoadingMore()) {
                refreshLayout.setLoadingMore(false);
            }
        }
    }

    /**
     * Requests that pass true execute against the activity; the rest execute against the fragment
     * itself.
     */
    void runTask(final ApiRequest<?> task, final boolean isLoadingDialogNeeded) {
        if (isLoadingDialogNeeded) {
            task.execute(getActivity());
        } else {
            task.execute(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    final boolean isOwnFeed() {
        // True only when the post's owner and the viewer share a uid; any null along the way gives
        // false.
        return feed != null && feed.owner != null && currentUser != null && feed.owner.uid == currentUser.uid;
    }
}
