package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.baselib.view.OnLoadMoreListener;

/**
 * The screen of a post list: asked for the next page at the list's end (onLoadMore, false when
 * none is started) and told when the list becomes empty or not.
 */
public interface PostListListener extends OnLoadMoreListener {
    void onEmptyStateChanged(boolean isEmpty);
}
