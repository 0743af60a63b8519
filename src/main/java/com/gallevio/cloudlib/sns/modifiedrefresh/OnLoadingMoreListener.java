package com.gallevio.cloudlib.sns.modifiedrefresh;

/** Pull-up at the end of a SwipeRefreshLayout2's content: load the next part. */
public interface OnLoadingMoreListener {
    void onLoadMore();
}
