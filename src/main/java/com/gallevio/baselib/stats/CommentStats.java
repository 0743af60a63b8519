package com.gallevio.baselib.stats;

import com.cm.infoc.report.InfocReport;
import com.gallevio.baselib.sns.data.PostItem;

/**
 * A comment action on a post (table magicam_comment): the action, the post and its author.
 */
public final class CommentStats {
    private CommentStats() {
    }

    public static void report(PostItem post, byte action) {
        new InfocReport("magicam_comment").put("action", action)
                .put("pid", post != null && post.postInfo != null ? post.postInfo.id : 0)
                .put("uid", post != null && post.user != null ? post.user.uid : 0).report();
    }
}
