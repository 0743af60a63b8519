package com.gallevio.cloudlib.sns;

import com.gallevio.baselib.sns.SnsCallback;

/** A fresh SnsRequestManager for a test (its constructor is package-private). */
public final class SnsRequestManagerAccess {
    private final SnsRequestManager manager = new SnsRequestManager();

    public void blockUser2(long uid, boolean report, SnsCallback callback) {
        manager.blockUser2(uid, report, callback);
    }

    public void unblockUser2(long uid, SnsCallback callback) {
        manager.unblockUser2(uid, callback);
    }
}
