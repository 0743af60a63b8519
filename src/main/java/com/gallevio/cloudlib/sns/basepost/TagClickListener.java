/*
 * Receives taps on mentions and hashtags, with the name minus its prefix and the formatter's
 * current post.
 */
package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.baselib.sns.data.PostItem;

public interface TagClickListener {

    public void onMentionClick(String username, PostItem item);

    public void onHashtagClick(String hashtag, PostItem item);
}
