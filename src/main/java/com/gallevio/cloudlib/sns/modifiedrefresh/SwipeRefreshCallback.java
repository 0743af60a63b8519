package com.gallevio.cloudlib.sns.modifiedrefresh;

import android.support.v4.widget.SwipeRefreshLayout;

/** Pull-down refresh of a SwipeRefreshLayout2. */
public interface SwipeRefreshCallback extends SwipeRefreshLayout.OnRefreshListener {
}
