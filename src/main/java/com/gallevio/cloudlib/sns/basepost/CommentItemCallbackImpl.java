/*
 * Connects taps and actions on comment rows to the fragment. A tapped user opens either the
 * viewer's own profile or another user's profile, and a tapped tag opens a topic grid for that
 * tag. Resend, remove and selection changes are passed on to the fragment and its adapter. Before
 * opening a new screen it hides the keyboard and leaves selection mode.
 */
package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.topic.TopicGridFragment;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;

final class CommentItemCallbackImpl implements CommentItemCallback {

    final PostCommentsListFragment fragment;

    CommentItemCallbackImpl(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onUserClick(final UserInfo info, final String dbUserNickname) {
        // Navigation steps first close the keyboard and the selection title bar, so the new screen
        // does not open with either still showing.
        fragment.hideKeyboard();
        if (fragment.titleView != null) {
            fragment.removeTitleView();
        }
        if (info != null) {
            // When the row has user info, users are matched by uid. This needs currentUser, which
            // onCreate sets only when logged in.
            if (fragment.currentUser.uid == info.uid) {
                final MyProfileFragment f = MyProfileFragment.newInstance(info.uid, info.nickname, info.avatar);
                f.setTitleBarEnabled(true);
                fragment.showFragment(f, true);
            } else {
                final OtherProfileFragment f = OtherProfileFragment.newInstance(info.uid,
                        info.nickname, info.avatar);
                f.setHeaderEnabled(true);
                fragment.showFragment(f, true);
            }
        } else {
            // Without user info only a nickname is known. It is compared with the viewer's
            // nickname, and another user's profile is opened by nickname alone.
            if (fragment.currentUser.nickname.equals(dbUserNickname)) {
                final MyProfileFragment f = MyProfileFragment.newInstance(fragment.currentUser.uid,
                        fragment.currentUser.nickname, fragment.currentUser.avatar);
                f.setTitleBarEnabled(true);
                fragment.showFragment(f, true);
            } else {
                final OtherProfileFragment f = OtherProfileFragment.newInstance(dbUserNickname);
                f.setHeaderEnabled(true);
                fragment.showFragment(f, true);
            }
        }
    }

    @Override
    public final void onResend(final long commentTime, final String content) {
        Long.valueOf(1L);
        CloudConfig.getInstance();
        fragment.getActivity();
        Long.valueOf(1L);
        // commentTime is the local submit time that identifies the pending row, so the retry's
        // callback updates that same row.
        fragment.postComment(commentTime, content);
    }

    @Override
    public final void onTagClick(final String value) {
        fragment.hideKeyboard();
        if (fragment.titleView != null) {
            fragment.removeTitleView();
        }
        final TopicGridFragment f = new TopicGridFragment();
        // The second argument is a fixed source label sent along with the tag query.
        f.setQuery(value, "Comment_[tag]_Page");
        fragment.showFragment(f, true);
    }

    @Override
    public final void onRemove(final long id) {
        Long.valueOf(1L);
        CloudConfig.getInstance();
        fragment.getActivity();
        Long.valueOf(1L);
        // Only the adapter's rows change here; the fragment's comments list is not touched.
        fragment.adapter.removeComment(id);
    }

    @Override
    public final void onSelectionChanged() {
        // Any selection change rebuilds the title bar, and updateTitleView removes it once nothing
        // is selected.
        fragment.updateTitleView();
    }

    @Override
    public final boolean isOwnFeed() {
        return fragment.isOwnFeed();
    }

    @Override
    public final PostItem getFeed() {
        return fragment.feed;
    }
}
