package com.gallevio.baselib.report;

import com.cm.infoc.report.InfocReport;

/**
 * An action on the likers list of a post (table magicam_like_person): the post, the action and
 * the user it concerns (empty for none).
 */
public final class ActionRequest extends InfocReport {
    public ActionRequest(int itemId, int action, String uid) {
        super("magicam_like_person");
        put("pid", itemId);
        put("action", action);
        put("uid", uid != null ? uid : "");
    }
}
