package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.SnsCallback;

import java.util.Map;

/** A fresh SnsRequestManager for a test (its constructor is package-private). */
public final class SnsRequestManagerAccess {
    private final SnsRequestManager manager = new SnsRequestManager();

    public void queryService(int type, Map params, SnsCallback callback) {
        manager.queryService(type, params, callback);
    }

    public void blockUser2(long uid, boolean report, SnsCallback callback) {
        manager.blockUser2(uid, report, callback);
    }

    public void unblockUser2(long uid, SnsCallback callback) {
        manager.unblockUser2(uid, callback);
    }
}
