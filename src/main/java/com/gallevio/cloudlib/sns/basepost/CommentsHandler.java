/*
 * Runs the debounced mention search on the main thread. Message 161, posted by the input watcher
 * with the keyword in obj, either creates and embeds the user search fragment preset with that
 * keyword or runs a new search in the one already shown.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.os.Handler;
import android.os.Message;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.upload.UserSearchFragment;

final class CommentsHandler extends Handler {

    final PostCommentsListFragment fragment;

    CommentsHandler(final PostCommentsListFragment fragment_) {
        super();
        this.fragment = fragment_;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 161:
            final String keyword = (String) msg.obj;
            // The search fragment may have been dismissed during the 500 ms delay. In that case it
            // is rebuilt here with the keyword preset instead of calling search.
            if (fragment.userSearchFragment == null) {
                fragment.nameListContainer.bringToFront();
                fragment.userSearchFragment = new UserSearchFragment();
                fragment.userSearchFragment.setEmbedded(true);
                fragment.userSearchFragment.setListener(new MentionSearchListener(fragment));
                if (keyword != null) {
                    fragment.userSearchFragment.setKeyword(keyword);
                }
                fragment.getChildFragmentManager().beginTransaction()
                        .add(R.id.feed_comments_namelist, fragment.userSearchFragment).commit();
            } else if (keyword != null) {
                fragment.userSearchFragment.search(keyword);
            }
            break;
        default:
            // Any other message code gets the default Handler behaviour.
            super.handleMessage(msg);
            break;
        }
    }
}
