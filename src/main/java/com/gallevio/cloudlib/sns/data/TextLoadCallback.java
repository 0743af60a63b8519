/*
 * TextLoadTask calls this with null while a download is pending, and with the text once it is
 * known.
 */
package com.gallevio.cloudlib.sns.data;

import com.gallevio.cloudlib.sns.basepost.PostCommentsTextView;

public interface TextLoadCallback {
    void onTextLoaded(PostCommentsTextView view, String text);
}
