package com.gallevio.baselib.sns.sync;

/**
 * The kinds of change SyncManager broadcasts; listeners register per type.
 */
public enum ActionType {
    Follow,
    Profile,
    Block,
    Post,
    PostDeleted,
    PostTypeUpdate,
    Login,
    PostUpdate,
    ReLoginRefresh,
    SelfPostUpdate
}
