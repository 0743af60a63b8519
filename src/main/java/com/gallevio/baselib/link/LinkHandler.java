package com.gallevio.baselib.link;

import android.net.Uri;

/** A screen (usually an activity) that opens the app's own links itself. */
public interface LinkHandler {
    /** Returns true when the link was opened. */
    boolean handleLink(Uri link);
}
