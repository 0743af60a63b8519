package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.SnsCallback;

/** A fresh SnsRequestManager for a test (its constructor is package-private). */
public final class SnsRequestManagerAccess {
    private final SnsRequestManager manager = new SnsRequestManager();

    public void blockUser(long uid, boolean report, SnsCallback callback) {
        manager.blockUser(uid, report, callback);
    }

    public void unblockUser(long uid, SnsCallback callback) {
        manager.unblockUser(uid, callback);
    }
}
